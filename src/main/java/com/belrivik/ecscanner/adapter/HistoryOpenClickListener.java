/*
 * Opens ScanResultActivity for one history row. A click builds a ScanResult from the values
 * captured at bind time, serializes it to JSON with Gson and passes the string as the EXTRA_JSON
 * extra.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Intent;
import android.view.View;

import com.belrivik.ecscanner.activities.ScanResultActivity;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class HistoryOpenClickListener implements View.OnClickListener{
    final HistoryAdapter adapter;
    final int id;
    final String barcode;
    final String format;
    final String type;
    final String remark;
    HistoryOpenClickListener(HistoryAdapter adapter, int id, String barcode, String format, String type, String remark) {
        this.adapter = adapter;
        this.id = id;
        this.barcode = barcode;
        this.format = format;
        this.type = type;
        this.remark = remark;
    }

    @Override
    public void onClick(View v) {
        // The values are copies from bind time, so the screen shows the row as it was when last
        // bound.
        ScanResult result = new ScanResult(this.id, this.barcode, this.format, this.type, this.remark);

        Gson gson = new GsonBuilder().create();
        Intent scanResultIntent = new Intent(adapter.context, ScanResultActivity.class);
        scanResultIntent.putExtra(IntentExtras.EXTRA_JSON, gson.toJson(result));
        // The adapter's stored context starts the activity, not the clicked view's context.
        adapter.context.startActivity(scanResultIntent);
    }
}
