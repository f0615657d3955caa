/*
 * Bus event that pairs a decoded PreviewFrame with an autoSave flag. ScannerFragment posts it
 * after two consecutive frames match, then saves from it.
 */
package com.belrivik.ecscanner.event;

import com.belrivik.ecscanner.model.PreviewFrame;

public class ScanResultEvent {
    private PreviewFrame scanResult;
    private boolean autoSave;

    public ScanResultEvent(PreviewFrame scanResult, boolean autoSave) {
        this.scanResult = scanResult;
        this.autoSave = autoSave;
    }

    public PreviewFrame getScanResult() {
        return scanResult;
    }
}
