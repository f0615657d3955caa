package com.belrivik.ecscanner.activities;

import com.afollestad.materialdialogs.f;

class ExportProgressRunnable implements Runnable{
    final ExportDialogShowListener dialogListener;
    final f dialog;

    ExportProgressRunnable(ExportDialogShowListener listener, f dialog) {
        this.dialogListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Polls every 50 ms. Each pass posts its update to the UI thread instead of touching the
        // dialog directly.
        while (this.dialog.g() != this.dialog.h()) {
            if (this.dialog.i())
                break;
            try {
                Thread.sleep(50L);
                dialogListener.activity.runOnUiThread(new ExportProgressUpdateRunnable(this));
            } catch (InterruptedException interrupted) {
                break;
            }
        }
        // Runs once, however the loop ends, including on interruption.
        dialogListener.activity.runOnUiThread(new ExportDoneRunnable(this));
    }
}
