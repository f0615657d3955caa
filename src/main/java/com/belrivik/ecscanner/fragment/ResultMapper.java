/*
 * RxJava mapping step that passes each PreviewFrameEvent to ScannerFragment.decodeFrame and emits
 * whatever that returns; any item of another type fails the cast.
 */
package com.belrivik.ecscanner.fragment;

import com.belrivik.ecscanner.event.PreviewFrameEvent;

final class ResultMapper implements rx.functions.Func1 {
    private final ScannerFragment scanner;

    private ResultMapper(ScannerFragment scannerFragment) {
        this.scanner = scannerFragment;
    }

    public static rx.functions.Func1 of(ScannerFragment scannerFragment) {
        return new ResultMapper(scannerFragment);
    }

    @Override
    public Object call(Object obj) {
        return this.scanner.decodeFrame((PreviewFrameEvent) obj);
    }
}
