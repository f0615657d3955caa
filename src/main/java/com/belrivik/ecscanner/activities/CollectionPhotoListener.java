/*
 * Click handler that sends one collection row to the photo screen through its
 * CollectionResultActivity.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

import com.belrivik.ecscanner.model.ScanResult;

/**
 * Opens the photo screen for one collection item, passing its id and the "ScanCollection" source
 * tag.
 */
class CollectionPhotoListener implements View.OnClickListener{
    final CollectionResultActivity activity;
    final ScanResult item;

    CollectionPhotoListener(CollectionResultActivity activity, ScanResult item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The activity serves both as receiver and as the context argument; only the tag differs
        // from ScanItemsPhotoListener.
        this.activity.openPhotoActivity(this.activity, this.item.getId(), "ScanCollection");
    }
}
