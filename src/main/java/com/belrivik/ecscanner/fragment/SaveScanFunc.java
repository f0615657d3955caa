package com.belrivik.ecscanner.fragment;

import com.belrivik.ecscanner.event.ScanResultEvent;

final class SaveScanFunc implements c.c.g {
    private final ScannerFragment fragment;

    private SaveScanFunc(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    public static c.c.g create(ScannerFragment fragment) {
        return new SaveScanFunc(fragment);
    }

    @Override
    public Object a(Object o) {
        // The incoming value must be a ScanResultEvent. The Boolean from saveScanResult is
        // returned as an Object.
        return fragment.saveScanResult((ScanResultEvent) o);
    }
}
