/*
 * Final step of processScanResult's chain, run on the main thread. It receives the Boolean save
 * outcome from SaveScanFunc and hands it to handleResult. With it go the text, type and raw result
 * captured before the background save.
 */
package com.belrivik.ecscanner.fragment;

import com.google.zxing.Result;

final class ShowResultAction implements rx.functions.Action1 {
    private final ScannerFragment fragment;
    private final String text;
    private final String type;
    private final Result rawResult;

    private ShowResultAction(ScannerFragment fragment, String text, String type, Result rawResult) {
        this.fragment = fragment;
        this.text = text;
        this.type = type;
        this.rawResult = rawResult;
    }

    public static rx.functions.Action1 create(ScannerFragment fragment, String text, String type, Result rawResult) {
        return new ShowResultAction(fragment, text, type, rawResult);
    }

    @Override
    public void call(Object o) {
        fragment.handleResult(text, type, rawResult, (Boolean) o);
    }
}
