/*
 * Handles the positive button of a delete-confirmation dialog. It deletes one scan item row
 * through the content resolver, using the id that the owning HistoryDeleteClickListener holds. It
 * then shows a short Snackbar naming that listener's barcode.
 */
package com.belrivik.ecscanner.adapter;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.DatabaseProvider;

class DeleteConfirmCallback extends MaterialDialog.ButtonCallback {
    final View anchorView;
    final HistoryDeleteClickListener parent;

    DeleteConfirmCallback(HistoryDeleteClickListener parent, View anchorView) {
        this.parent = parent;
        this.anchorView = anchorView;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {

        // Deletes by scan item _id from scanItemsUri, so a click on id 12 removes the row where
        // _id = '12'.
        this.parent.adapter.context.getContentResolver().delete(DatabaseProvider.scanItemsUri,
                "_id = ?",
                new String[] { Integer.toString(parent.id) });

        String snackBarMessage = String.format(
                parent.adapter.context.getResources().getString(R.string.history_record_deleted), parent.barcode);
        // The Snackbar is anchored to the view passed in at construction.
        Snackbar.make(this.anchorView, snackBarMessage, Snackbar.LENGTH_SHORT)
                .setActionTextColor(Color.MAGENTA)
                .show();
    }
}
