/*
 * RxJava callback that forwards each emitted list to ScannerFragment.checkDuplicate; any item that
 * is not a List fails the cast with a ClassCastException.
 */
package com.belrivik.ecscanner.fragment;

import java.util.List;

final class ResultListConsumer implements rx.functions.Action1 {
    private final ScannerFragment scanner;

    private ResultListConsumer(ScannerFragment scannerFragment) {
        this.scanner = scannerFragment;
    }

    public static rx.functions.Action1 of(ScannerFragment scannerFragment) {
        return new ResultListConsumer(scannerFragment);
    }

    @Override
    public void call(Object obj) {
        this.scanner.checkDuplicate((List) obj);
    }
}
