/*
 * Click handler that records export format 0 in the activity's exportType field, read later when
 * exporting.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

class ExportFormatFirstListener implements View.OnClickListener {

    final ExportToGoogleActivity activity;

    ExportFormatFirstListener(ExportToGoogleActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        this.activity.exportType = 0;
    }
}
