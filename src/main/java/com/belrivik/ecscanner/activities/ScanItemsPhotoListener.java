/*
 * Click handler that sends one scan-result row to the photo screen through its ScanResultActivity.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

import com.belrivik.ecscanner.model.ScanResult;

class ScanItemsPhotoListener implements View.OnClickListener {

    final ScanResultActivity activity;

    /**
     * Fixed at construction, so the id sent is always the one of the row this listener was made
     * for.
     */
    final ScanResult item;

    ScanItemsPhotoListener(ScanResultActivity activity, ScanResult item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Opens the photo screen for one scanned item, passing its id and the "ScanItems" source tag.
     */
    @Override
    public void onClick(View view) {
        this.activity.openPhotoActivity(this.activity, this.item.getId(), "ScanItems");
    }
}
