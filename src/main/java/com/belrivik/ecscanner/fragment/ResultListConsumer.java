package com.belrivik.ecscanner.fragment;

import java.util.List;

/**
 * Passes each List it receives to the scanner's checkDuplicate. A non-List value fails the cast.
 */
final class ResultListConsumer implements rx.functions.Action1 {
    private final ScannerFragment2 scanner;

    private ResultListConsumer(ScannerFragment2 scannerFragment) {
        this.scanner = scannerFragment;
    }

    public static rx.functions.Action1 of(ScannerFragment2 scannerFragment) {
        return new ResultListConsumer(scannerFragment);
    }

    @Override
    public void call(Object obj) {
        this.scanner.checkDuplicate((List) obj);
    }
}
