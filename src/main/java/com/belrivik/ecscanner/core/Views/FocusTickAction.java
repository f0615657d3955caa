/*
 * Per-preview onNext handler for the autofocus interval: it unboxes each emitted Long tick and
 * passes it to its CameraPreview's onFocusTick.
 */
package com.belrivik.ecscanner.core.Views;

final class FocusTickAction implements rx.functions.Action1 {
    
    private final CameraPreview preview;

    private FocusTickAction(CameraPreview preview) {
        this.preview = preview;
    }

    public static rx.functions.Action1 create(CameraPreview p) {
        return new FocusTickAction(p);
    }

    @Override
    public void call(Object o) {
        preview.onFocusTick((long) o);
    }
}
