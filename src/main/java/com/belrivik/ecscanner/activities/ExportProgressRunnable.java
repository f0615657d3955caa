/*
 * Background loop that advances the dialog's progress bar in 50 ms ticks. Each tick is posted to
 * the UI thread, and a final done message is posted afterward.
 */
package com.belrivik.ecscanner.activities;

import com.afollestad.materialdialogs.MaterialDialog;

class ExportProgressRunnable implements Runnable{
    final ExportDialogShowListener dialogListener;
    final MaterialDialog dialog;

    ExportProgressRunnable(ExportDialogShowListener listener, MaterialDialog dialog) {
        this.dialogListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The loop ends when progress equals the maximum, when the dialog is cancelled, or when
        // the thread is interrupted. With a maximum of 100, that is about 100 ticks, roughly five
        // seconds.
        while (this.dialog.getCurrentProgress() != this.dialog.getMaxProgress()) {
            if (this.dialog.isCancelled())
                break;
            try {
                Thread.sleep(50L);
                dialogListener.activity.runOnUiThread(new ExportProgressUpdateRunnable(this));
            } catch (InterruptedException interrupted) {
                break;
            }
        }
        // Runs after every exit path, so the done text also appears after a cancel or interrupt.
        dialogListener.activity.runOnUiThread(new ExportDoneRunnable(this));
    }
}
