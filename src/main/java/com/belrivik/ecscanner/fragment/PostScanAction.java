/*
 * Last step of scheduleScanEvent's chain, run on the main thread. It casts the emitted item to
 * Integer, ignores its value and calls ScannerFragment.postScanEvent with the text and type
 * captured at creation.
 */
package com.belrivik.ecscanner.fragment;

final class PostScanAction implements rx.functions.Action1 {
    private final String text;
    private final String type;

    private PostScanAction(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public static rx.functions.Action1 create(String text, String type) {
        return new PostScanAction(text, type);
    }
    @Override
    public void call(Object o) {
        ScannerFragment.postScanEvent(text, type, (Integer) o);
    }
}
