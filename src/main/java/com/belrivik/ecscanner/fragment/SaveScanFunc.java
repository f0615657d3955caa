/*
 * Map step in processScanResult that runs on the io scheduler. It calls saveScanResult and emits
 * its Boolean, which is true only when the provider reports success.
 */
package com.belrivik.ecscanner.fragment;

import com.belrivik.ecscanner.event.ScanResultEvent;

final class SaveScanFunc implements rx.functions.Func1 {
    private final ScannerFragment fragment;

    private SaveScanFunc(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Func1 create(ScannerFragment fragment) {
        return new SaveScanFunc(fragment);
    }

    @Override
    public Object call(Object o) {
        return fragment.saveScanResult((ScanResultEvent) o);
    }
}
