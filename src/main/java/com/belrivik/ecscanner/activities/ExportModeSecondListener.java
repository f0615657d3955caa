/*
 * Click handler that sets the activity's category field to 1, choosing the second export mode.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

/**
 * 第二种输出方式监听器
 *
 */
class ExportModeSecondListener implements View.OnClickListener {

    final ExportToGoogleActivity activity;

    ExportModeSecondListener(ExportToGoogleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.category = 1;
    }
}
