package com.belrivik.ecscanner.activities;

/**
 * UI-thread step that raises the dialog's progress by one unit on each tick from
 * ExportProgressRunnable.
 */
class ExportProgressUpdateRunnable implements Runnable {

    final ExportProgressRunnable progressRunnable;

    ExportProgressUpdateRunnable(ExportProgressRunnable runnable) {
        this.progressRunnable = runnable;
    }

    @Override
    public void run() {
        this.progressRunnable.dialog.incrementProgress(1);
    }
}
