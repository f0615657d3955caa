/*
 * Action that showDatabaseError's chain runs on the main thread after its delay. It calls
 * resetDecoder, which asks the scanner view for one more preview frame.
 */
package com.belrivik.ecscanner.fragment;

final class RestartDecoderAction implements rx.functions.Action1 {
    private final ScannerFragment fragment;

    private RestartDecoderAction(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(ScannerFragment fragment) {
        return new RestartDecoderAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.resetDecoder((Integer) o);
    }
}
