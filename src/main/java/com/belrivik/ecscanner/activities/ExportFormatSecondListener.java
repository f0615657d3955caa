/*
 * Click handler that records export format 1 in the activity's exportType field, read later when
 * exporting.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

class ExportFormatSecondListener implements View.OnClickListener {

    final ExportToGoogleActivity activity;

    ExportFormatSecondListener(ExportToGoogleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exportType = 1;
    }
}
