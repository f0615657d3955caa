/*
 * Opens CollectionResultActivity for one collection row. The row's id, barcode, format, type and
 * extra are packed into a ScanResult, serialised to JSON with Gson and put in the intent under
 * IntentExtras.EXTRA_JSON, so the record travels as one string.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Intent;
import android.view.View;

import com.belrivik.ecscanner.activities.CollectionResultActivity;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class ResultOpenClickListener implements View.OnClickListener {
    final CollectionAdapter owner;
    final int id;
    final String barcode;
    final String format;
    final String type;
    /**
     * CollectionAdapter passes null here.
     */
    final String extra;

    ResultOpenClickListener(CollectionAdapter owner, int id, String barcode, String format, String type, String extra) {
        this.owner = owner;
        this.id = id;
        this.barcode = barcode;
        this.format = format;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {

        ScanResult scanResult = new ScanResult(
                id, barcode, format, type, extra
        );

        Gson gson = new GsonBuilder().create();

        Intent modal = new Intent(owner.context, CollectionResultActivity.class);
        modal.putExtra(IntentExtras.EXTRA_JSON, gson.toJson(scanResult));
        // Started from the adapter's context, the one given to CollectionAdapter at construction.
        owner.context.startActivity(modal);
    }
}
