/*
 * Supplies what the app expects from a phone under Robolectric and clears per-process state
 * between tests. Tests call setUp before each case and tearDown after it. launch starts the
 * manifest's launcher activity, fires the preview surface callbacks and runs the main looper.
 * saveScan, idle and await let tests write scans through the provider and wait for background
 * work, and find walks a view tree for both this class and the tests.
 */
package com.belrivik.ecscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.ScanDatabaseHelper;
import com.belrivik.ecscanner.util.BusHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The host's parts that the app needs from a device, Robolectric being the host: a back camera,
 * media info for the beep, the preview surface's callbacks, and the app started from its manifest.
 */
public final class Device {

    private Device() {
    }

    /** A back camera and a playable beep, as a phone has them. */
    public static void setUp() {
        // A single back-facing camera under id 0 with orientation 90, so the scanner finds a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Every media source reports a 200 ms duration and no preparation delay, so the beep
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Clears what the app keeps per process, so that the next test starts as a new process. */
    public static void tearDown() {
        // The helper keeps its singleton in this static field; clearing it makes the next test
        // open its database afresh.
        ReflectionHelpers.setStaticField(ScanDatabaseHelper.class, "instance", null);
        // ImageLoader is also a process-wide singleton; destroying it lets the next launch
        // initialise it again.
        ImageLoader.getInstance().destroy();
        // the bus lives as long as the process: screens a test left open stop listening
        ReflectionHelpers.<java.util.Map<?, ?>>getField(BusHolder.getBus(), "handlersByType").clear();
    }

    /** Starts the launcher activity the manifest names and makes it visible, as a device does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent follows whatever activity the manifest marks as launcher, so
        // tests never name the class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // attached before the surfaces are fired.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, intent).setup();
        // Robolectric creates no surfaces on its own, so without this the camera preview would
        // never start.
        surfaceReady(controller.get());
        // Lets work posted during start-up run before the caller inspects the screen.
        idle();
        return controller;
    }

    /** Fires the callbacks of every preview surface on screen as a device does once it exists. */
    public static void surfaceReady(Activity activity) {
        for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                // Format 0 is passed along with the view's laid-out width and height as the
                // surface size.
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
        }
    }

    /** Saves a scan as the scanner does: a ScanLog row, which the trigger turns into its ScanItems row. */
    public static void saveScan(String barcode, String format, String type, String stamp, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("barcode", barcode);
        values.put("barcode_format", format);
        values.put("barcode_type", type);
        values.put("last_updated", stamp);
        values.put("scanner_image", photo);
        // Going through the provider runs the insert trigger and notifies content observers, as a
        // real scan does.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DatabaseProvider.scanLogUri, values);
    }

    public static void idle() {
        // Advances the paused main looper by 500 ms of fake time and runs everything that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the app's background work has made the condition true. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of a 50 ms real sleep plus a looper idle, about 5 seconds in all for
        // background threads.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // One last check, so a condition that became true during the final round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static <T extends View> java.util.List<T> find(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        // Depth-first with the root counted first, so matches come back in layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
