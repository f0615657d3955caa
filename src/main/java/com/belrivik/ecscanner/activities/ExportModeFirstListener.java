/*
 * Click handler that sets the activity's category field to 0, choosing the first export mode.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

/**
 * 第一种输出方式监听器
 */

class ExportModeFirstListener implements View.OnClickListener {

    final ExportToGoogleActivity activity;

    ExportModeFirstListener(ExportToGoogleActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.category = 0;
    }
}
