/*
 * Click handler that sets the activity's category field to 2, choosing the third export mode.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

/**
 * 第三种输出方式监听器
 *
 */
class ExportModeThirdListener implements View.OnClickListener {

    final ExportToGoogleActivity activity;

    ExportModeThirdListener(ExportToGoogleActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.category = 2;
    }
}
