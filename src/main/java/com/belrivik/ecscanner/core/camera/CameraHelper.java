/*
 * Static helpers around the legacy android.hardware.Camera API. backCameraId finds the first
 * back-facing camera, and both openCamera and getOrientation rely on it. The display helpers read
 * the default display's rotation and size so the preview can be turned and sized to match.
 */
package com.belrivik.ecscanner.core.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

/**
 * Opens the back camera and reports how its frames sit on the screen.
 */
public final class CameraHelper {

    /**
     * No instances are made; every member is static.
     */
    private CameraHelper() {
    }

    /**
     * The id of the first back-facing camera, or -1 when the device has none.
     */
    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        // -1 is the no-camera marker that openCamera and getOrientation check for.
        return -1;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The back camera, or null when there is none.
     */
    public static Camera openCamera() {
        int id = backCameraId();
        // Camera.open throws a RuntimeException when the camera cannot be opened, for example
        // while another app holds it.
        return id < 0 ? null : Camera.open(id);
    }

    /**
     * Degrees clockwise a back-camera frame must turn to stand upright on the screen as it is
     * held now; 0 without a back camera.
     */
    public static int getOrientation(Context context) {
        int id = backCameraId();
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // Surface.ROTATION_0..ROTATION_270 are 0..3.
        int screenDegrees = getDisplay(context).getRotation() * 90;
        // For a sensor mounted at 90 degrees, rotation 0 gives 90 and rotation 1 gives 0. Rotation
        // 3 gives (90 - 270 + 360) % 360 = 180; adding 360 keeps the value from going negative.
        return (info.orientation - screenDegrees + 360) % 360;
    }

    /**
     * The value for Camera.setDisplayOrientation. A back camera is not mirrored, so the preview
     * turns by the same angle as its frames.
     */
    public static int getDisplayOrientation(Context context) {
        return getOrientation(context);
    }

    /**
     * The screen size in pixels as the screen is held now.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size;
    }

    /**
     * The screen size in the camera's landscape terms: the long side first, as preview sizes are
     * given.
     */
    public static Point getScreenResolution(Context context) {
        Point size = getScreenSize(context);
        // A portrait 1080 x 1920 screen becomes 1920 x 1080.
        return new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
    }
}
