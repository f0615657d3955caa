/*
 * Sets the progress dialog's text to the done message, reaching the activity through the progress
 * runnable and its show listener.
 */
package com.belrivik.ecscanner.activities;

import com.belrivik.ecscanner.R;

/**
 * 更新UI
 */
class ExportDoneRunnable implements Runnable {

    final ExportProgressRunnable progressRunnable;

    ExportDoneRunnable(ExportProgressRunnable runnable) {
        this.progressRunnable = runnable;
    }

    @Override
    public void run() {
        // Posted through runOnUiThread, so this dialog change happens on the UI thread.
        this.progressRunnable.dialog.setContent(
                this.progressRunnable.dialogListener.activity.getString(R.string.md_progress_done));
    }
}
