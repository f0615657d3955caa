/*
 * Stateless singleton autofocus callback that CameraPreview.onFocusTick passes to
 * Camera.autoFocus; it forwards each result to CameraPreview.onAutoFocusComplete, which ignores
 * it.
 */
package com.belrivik.ecscanner.core.Views;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    private static final AutoFocusListener INSTANCE = new AutoFocusListener();

    private AutoFocusListener() {}

    public static Camera.AutoFocusCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        CameraPreview.onAutoFocusComplete(success, camera);
    }
}
