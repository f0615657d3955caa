/*
 * Shows the camera preview on a SurfaceView and keeps a repeating autofocus going while the
 * preview runs. ScannerView calls setCamera and then attachToHolder. Once the surface exists,
 * surfaceCreated hands it to the camera, and startPreviewSafely configures parameters, arms the
 * one-shot frame callback and schedules an RxJava interval that calls onFocusTick. previewRunning
 * and surfaceReady gate each transition. stopPreview and surfaceDestroyed stop both the preview
 * and the timer.
 */
package com.belrivik.ecscanner.core.Views;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import rx.Subscription;
import rx.schedulers.Schedulers;

import com.belrivik.ecscanner.core.camera.CameraHelper;
import com.belrivik.ecscanner.core.camera.CameraParamsConfigurator;

import java.util.concurrent.TimeUnit;

/**
 * SurfaceView that displays camera preview
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();

    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Subscription focusSubscription;

    /**
     * Toggled by setAutoFocus. When it is false the interval keeps ticking, but onFocusTick sends
     * no focus request.
     */
    private boolean autoFocusEnabled = true;
    /**
     * Starts false and is set to true by configureCamera once the camera reports auto focus mode.
     * Nothing resets it, and scheduleAutoFocus only starts the timer while it is true.
     */
    private boolean autoFocusSupported = false;
    private boolean previewRunning = false;
    private boolean surfaceReady = false;


    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on an RxJava io thread for each tick, and the tick count is not used. Camera.autoFocus
     * answers through AutoFocusListener.
     */
    final void onFocusTick(long tick) {
        if (autoFocusEnabled) camera.autoFocus(AutoFocusListener.getInstance());

    }

    static void onAutoFocusComplete(boolean success, Camera camera) {
        // do nothing
    }

    private void scheduleAutoFocus() {
        cancelFocusSubscription();
        if (autoFocusSupported) {
            // interval(1400, 1400) waits 1400 ms before the first tick and then ticks every 1400
            // ms until unsubscribed. Ticks are delivered on the io scheduler, so focus requests
            // are made off the UI thread.
            focusSubscription = rx.Observable.interval(1400L, 1400L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .subscribe(FocusTickAction.create(this), ErrorPrintAction.getInstance());
        }
    }

    /**
     * No-op when the preview is already running or no camera is set. An exception during
     * configuration or start is logged and leaves the preview marked stopped.
     */
    private void startPreviewSafely() {
        if (!previewRunning && camera != null) {
            try {
                previewRunning = true;
                configureCamera();
                camera.setOneShotPreviewCallback(previewCallback);
                camera.startPreview();
                // Scheduling comes after startPreview because Camera.autoFocus is only valid while
                // a preview is active. It also comes after configureCamera, so autoFocusSupported
                // reflects the camera's focus mode.
                scheduleAutoFocus();
            } catch (Exception unexplained) {
                previewRunning = false;
                Log.e(TAG, unexplained.toString(), unexplained);
            }
        }
    }

    private void configureCamera() {
        int angles = CameraHelper.getDisplayOrientation(getContext());
        camera.setDisplayOrientation(angles);

        Camera.Parameters params = camera.getParameters();
        CameraParamsConfigurator.setFocus(params, true, false, autoFocusSupported);
        CameraParamsConfigurator.setBarcodeSceneMode(params);
        CameraParamsConfigurator.setBestExposure(params, false);
        CameraParamsConfigurator.setBestPreviewFps(params);
        CameraParamsConfigurator.logParameters(camera.getParameters().flatten());

        // remember that auto focus is in use
        if (params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
            autoFocusSupported = true;
        }

        Point previewSize = CameraParamsConfigurator.findBestPreviewSize(params, CameraHelper.getScreenResolution(getContext()));

        params.setPreviewSize(previewSize.x, previewSize.y);
        camera.setParameters(params);
    }

    private void cancelFocusSubscription() {
        if (focusSubscription != null && !focusSubscription.isUnsubscribed()) {
            focusSubscription.unsubscribe();
        }
    }

    /**
     * Stop the preview and remove continuous autofocus from schedule
     */
    public void stopPreview() {
        if (previewRunning && camera != null) {
            try {
                camera.cancelAutoFocus();
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewRunning = false;
            } catch (Exception unexplained) {
                Log.e(TAG, unexplained.toString(), unexplained);
            }
        }

        // Runs outside the guard, so the focus timer is cancelled even when the preview was not
        // running or the camera was already cleared.
        cancelFocusSubscription();
    }

    public void setCamera(Camera camera, Camera.PreviewCallback previewCallback) {
        this.camera = camera;
        this.previewCallback = previewCallback;
    }

    /**
     * Set holder callback listening to phases of the SurfaceView
     * in order to start the preview appropriately.
     */
    public void attachToHolder() {
        if (camera != null) {
            SurfaceHolder surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setSizeFromLayout();
            surfaceHolder.setKeepScreenOn(true);

            // If the surface already exists, surfaceCreated will not fire again, so the camera is
            // given the surface and the preview started here, or the preview is relaid out.
            if (surfaceReady) {
                if (previewRunning) {
                    requestLayout();
                } else {
                    surfaceCreated(surfaceHolder);
                    startPreviewSafely();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        }
    }

    public void setAutoFocus(boolean enabled){
        autoFocusEnabled = enabled;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopping first is required, because startPreviewSafely does nothing while previewRunning
        // is set. Restarting reapplies orientation and preview size for the new surface.
        stopPreview();
        startPreviewSafely();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Set only after setPreviewDisplay succeeds, so a failure leaves the surface unready
            // and attachToHolder will not start a preview on it.
            surfaceReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }
}
