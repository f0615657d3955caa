package com.belrivik.ecscanner.core.Views;

final class FocusTickAction implements c.c.b_2 {
    
    private final CameraPreview preview;

    private FocusTickAction(CameraPreview preview) {
        this.preview = preview;
    }

    public static c.c.b_2 create(CameraPreview p) {
        return new FocusTickAction(p);
    }

    @Override
    public void a(Object o) {
        // The value must be a non-null Long; anything else throws on the cast or unboxing.
        preview.onFocusTick((long) o);
    }
}
