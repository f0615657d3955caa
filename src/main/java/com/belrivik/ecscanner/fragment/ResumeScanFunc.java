package com.belrivik.ecscanner.fragment;

final class ResumeScanFunc implements c.c.g {

    private final ScannerFragment fragment;

    private ResumeScanFunc(ScannerFragment fragment) {
        this.fragment = fragment;
    }
    public static c.c.g create(ScannerFragment fragment) {
        return new ResumeScanFunc(fragment);
    }
    @Override
    public Object a(Object o) {
        // The result passes through unchanged, so downstream steps still get the Integer.
        return fragment.resumeScanning((Integer) o);
    }
}
