/*
 * Map step in scheduleScanEvent that triggers the beep manager's feedback through resumeScanning
 * and passes the Integer through unchanged.
 */
package com.belrivik.ecscanner.fragment;

final class ResumeScanFunc implements rx.functions.Func1 {

    private final ScannerFragment fragment;

    private ResumeScanFunc(ScannerFragment fragment) {
        this.fragment = fragment;
    }
    public static rx.functions.Func1 create(ScannerFragment fragment) {
        return new ResumeScanFunc(fragment);
    }
    @Override
    public Object call(Object o) {
        return fragment.resumeScanning((Integer) o);
    }
}
