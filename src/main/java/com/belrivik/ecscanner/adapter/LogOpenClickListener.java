/*
 * Opens ScanResultActivity for one log row. A click builds a ScanResult whose id is the parent
 * scan item id, serializes it to JSON with Gson and passes it as the EXTRA_JSON extra.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Intent;
import android.view.View;

import com.belrivik.ecscanner.activities.ScanResultActivity;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class LogOpenClickListener implements View.OnClickListener{
    final LogAdapter adapter;
    final Integer parentId;
    final String barcode;
    final String format;
    final String type;
    final String remark;

    LogOpenClickListener(LogAdapter adapter, Integer parentId, String barcode, String format, String type, String remark) {
        this.adapter = adapter;
        this.parentId = parentId;
        this.barcode = barcode;
        this.format = format;
        this.type = type;
        this.remark = remark;
    }

    @Override
    public void onClick(View v) {
        // parentId is a boxed Integer and is handed to ScanResult as its id. The log row's own _id
        // is never used.
        ScanResult result = new ScanResult(this.parentId, this.barcode, this.format, this.type, this.remark);

        Gson gson = new GsonBuilder().create();
        Intent scanResultIntent = new Intent(adapter.context, ScanResultActivity.class);
        scanResultIntent.putExtra(IntentExtras.EXTRA_JSON, gson.toJson(result));
        // The adapter's stored context starts the activity.
        adapter.context.startActivity(scanResultIntent);
    }
}
