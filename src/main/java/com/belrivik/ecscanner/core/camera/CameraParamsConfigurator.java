/*
 * Static setters that write chosen values into a Camera.Parameters object, plus a preview-size
 * chooser and a logger. None of them talks to the camera: the caller reads the parameters, passes
 * them through the setters it needs and applies them itself. Each setter asks the parameters for
 * the supported values and keeps the current setting when none of its choices is listed.
 */
package com.belrivik.ecscanner.core.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.Collection;
import java.util.List;

/**
 * Picks camera settings for scanning. Each setter applies only a value the camera reports as
 * supported and leaves the parameters as they were otherwise.
 */
public final class CameraParamsConfigurator {
    private static final String TAG = CameraParamsConfigurator.class.getSimpleName();

    /**
     * Exposure compensation in EV while the torch is off; a lit scene needs none.
     */
    private static final float DARK_EXPOSURE = 1.5f;

    private CameraParamsConfigurator() {
    }

    /**
     * The first of the wanted values that the supported list holds, or null. A null list means the
     * camera does not support the setting at all.
     */
    private static String firstSupported(Collection<String> supported, String... wanted) {
        // A null list skips the search, so an unsupported setting yields null rather than an
        // exception. The order of wanted is the order of preference.
        if (supported != null) {
            for (String value : wanted) {
                if (supported.contains(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Auto focus prefers the continuous modes unless they are disabled or safe mode is on; then
     * only plain auto is taken. Outside safe mode, macro or EDOF serve when nothing else fits.
     */
    public static void setFocus(Camera.Parameters params, boolean autoFocus, boolean disableContinuous, boolean safeMode) {
        List<String> modes = params.getSupportedFocusModes();
        String mode = null;
        if (autoFocus) {
            if (safeMode || disableContinuous) {
                mode = firstSupported(modes, Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                mode = firstSupported(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // This step only runs when no mode is chosen yet, which includes autoFocus off. So with
        // autoFocus off and safe mode on, the focus mode is left as it was.
        if (!safeMode && mode == null) {
            mode = firstSupported(modes, Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF);
        }
        if (mode != null) {
            params.setFocusMode(mode);
        }
    }

    public static void setBarcodeSceneMode(Camera.Parameters params) {
        // getSupportedSceneModes is null when the camera has no scene modes, and firstSupported
        // turns that into null, so nothing is set.
        String mode = firstSupported(params.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_BARCODE);
        if (mode != null) {
            params.setSceneMode(mode);
        }
    }

    /**
     * Brightens the exposure while the torch is off and resets it while it is on, within the
     * camera's compensation range. A camera whose range is 0..0 has no compensation.
     */
    public static void setBestExposure(Camera.Parameters params, boolean lightOn) {
        int min = params.getMinExposureCompensation();
        int max = params.getMaxExposureCompensation();
        float step = params.getExposureCompensationStep();
        // The step is the EV size of one index. It must be positive because the target is divided
        // by it below.
        if ((min != 0 || max != 0) && step > 0.0f) {
            float target = lightOn ? 0.0f : DARK_EXPOSURE;
            // Example: with step 0.5 and the torch off, round(1.5 / 0.5) = 3, and with step 1.0 it
            // is round(1.5) = 2. The index is then clamped to min..max, so with max 2 the first
            // case becomes 2. With the torch on the index is 0.
            int index = Math.round(target / step);
            params.setExposureCompensation(Math.max(min, Math.min(max, index)));
        }
    }

    /**
     * Takes the supported fps range with the highest maximum, the higher minimum on a tie.
     */
    public static void setBestPreviewFps(Camera.Parameters params) {
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        // Starting from the first range means the loop always has a candidate, and the first range
        // wins a full tie.
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            int bestMax = best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Ranges are in fps times 1000. Of [15000, 30000] and [30000, 30000] the second is
            // taken, because the maxima tie and its minimum is higher.
            if (max > bestMax || (max == bestMax
                    && range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        params.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
    }

    /**
     * Logs the flattened parameters, one key=value per line.
     */
    public static void logParameters(String flattened) {
        // The flattened form separates key=value pairs with semicolons, which become line breaks
        // here.
        Log.d(TAG, "Camera parameters:\n" + flattened.replace(';', '\n'));
    }

    /**
     * The supported preview size that fits within the screen resolution (long side first) with
     * the aspect ratio nearest the screen's, the larger on a tie. Without such a size the current
     * preview size stays.
     */
    public static Point findBestPreviewSize(Camera.Parameters params, Point screenResolution) {
        // screenResolution comes long side first, as getScreenResolution gives it, so the ratio is
        // at least 1 and compares with landscape preview sizes.
        double screenRatio = (double) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width > screenResolution.x || size.height > screenResolution.y) {
                    continue;
                }
                double diff = Math.abs((double) size.width / size.height - screenRatio);
                // Example on a 1920 x 1080 screen: 2560 x 1440 is skipped for being too large.
                // 1280 x 720 and 1920 x 1080 both differ by 0 in ratio, and 1920 x 1080 wins by
                // area.
                if (best == null || diff < bestDiff
                        || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        if (best == null) {
            // Falls back to the size already set when the list is null or every size is too large.
            best = params.getPreviewSize();
        }
        return new Point(best.width, best.height);
    }

    /**
     * Torch on where the camera has it (else flash on); off otherwise.
     */
    public static void setTorch(Camera.Parameters params, boolean on) {
        String mode;
        if (on) {
            // FLASH_MODE_ON is only the fallback when no torch mode is listed.
            mode = firstSupported(params.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_ON);
        } else {
            mode = firstSupported(params.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_OFF);
        }
        if (mode != null) {
            params.setFlashMode(mode);
        }
    }
}
