/*
 * Abstract scanner view that stacks a ViewFinderView overlay on top of a CameraPreview. It opens
 * and releases the camera and registers itself as the preview frame callback, leaving
 * onPreviewFrame to subclasses. startScanning hands the camera to the preview, stopScanning tears
 * it down, and requestOneShotPreview asks for the next frame. scaleFramingRect maps the on-screen
 * framing rectangle into preview-frame coordinates.
 */
package com.belrivik.ecscanner.core.Views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrivik.ecscanner.core.camera.CameraHelper;
import com.belrivik.ecscanner.core.camera.CameraParamsConfigurator;

/**
 * Base class for barcode/QR code scanner
 *
 * ScannerView wraps CameraPreview and extends it
 * with rectangular framing rectangle overlay
 */
public abstract class ScannerView extends FrameLayout implements
        android.hardware.Camera.PreviewCallback {

    private CameraPreview preview;
    private ViewFinderView viewFinder;
    private Camera camera;
    private Rect scaledFramingRect;

    public ScannerView(Context context) {
        super(context);
        initViews();
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        preview = new CameraPreview(getContext());
        viewFinder = new ViewFinderView(getContext());

        addView(preview);
        addView(viewFinder);
    }

    /**
     * The first non-null result is cached, so later calls return it and ignore their arguments.
     * Each edge is multiplied before it is divided, to keep integer precision. For example, a left
     * edge of 200 on a 1080-pixel-wide screen with a 1920-wide preview becomes 200*1920/1080 =
     * 355.
     */
    public synchronized Rect scaleFramingRect(int previewWidth, int previewHeight){
        if(scaledFramingRect == null){
            Rect frame = viewFinder.getFramingRect();
            if(frame == null) return null;
            Rect rect = new Rect(frame);
            Point viewFinderScreenSize = CameraHelper.getScreenSize(getContext());
            Point previewSize = new Point(previewWidth, previewHeight);

            rect.left = rect.left * previewSize.x / viewFinderScreenSize.x;
            rect.right = rect.right * previewSize.x / viewFinderScreenSize.x;
            rect.top = rect.top * previewSize.y / viewFinderScreenSize.y;
            rect.bottom = rect.bottom * previewSize.y / viewFinderScreenSize.y;
            scaledFramingRect = rect;
        }
        return scaledFramingRect;
    }

    /**
     * Start the preview, schedule autofocus and frame shot requests
     */
    public void startScanning(){
        camera = CameraHelper.openCamera();
        if(camera != null){
            preview.setCamera(camera, this);
            preview.attachToHolder();
        }
    }

    public void stopScanning(){
        if(camera != null){
            preview.stopPreview();
            // The preview is detached before release so that no later surface callback uses the
            // released camera.
            preview.setCamera(null, null);
            camera.release();
            camera = null;
        }
    }

    public void requestOneShotPreview() {
        if (camera != null) {
            // CameraPreview arms the one-shot callback only when the preview starts, so a subclass
            // calls this to receive each further frame.
            camera.setOneShotPreviewCallback(this);
        }
    }

    public void setAutoFocus(boolean state) {
        if (preview != null) {
            preview.setAutoFocus(state);
        }
    }

    public void setFlash(boolean state){
        if(camera != null){
                Camera.Parameters parameters = camera.getParameters();
                CameraParamsConfigurator.setTorch(parameters, state);
                camera.setParameters(parameters);
        }
    }
}
