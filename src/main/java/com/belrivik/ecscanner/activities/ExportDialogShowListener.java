/*
 * Starts the export progress animation when the dialog appears. It hands the shown dialog to an
 * ExportProgressRunnable on a new background thread, so the UI thread never blocks while progress
 * advances.
 */
package com.belrivik.ecscanner.activities;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

class ExportDialogShowListener implements DialogInterface.OnShowListener {

    final ExportToGoogleActivity activity;

    ExportDialogShowListener(ExportToGoogleActivity a) {
        this.activity = a;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The dialog shown must be a MaterialDialog, or this cast throws.
        MaterialDialog dialog = (MaterialDialog)dialogInterface;
        // The runnable keeps this listener to reach the activity, which it needs for
        // runOnUiThread.
        Thread thread = new Thread(new ExportProgressRunnable(this, dialog));
        thread.start();
    }
}
