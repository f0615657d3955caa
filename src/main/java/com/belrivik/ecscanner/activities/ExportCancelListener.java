/*
 * Keeps a reference to the export activity and serves as the dialog's cancel callback, which
 * currently performs no action.
 */
package com.belrivik.ecscanner.activities;

import android.content.DialogInterface;

class ExportCancelListener implements DialogInterface.OnCancelListener {

    final ExportToGoogleActivity activity;

    ExportCancelListener(ExportToGoogleActivity a) {
        this.activity = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
