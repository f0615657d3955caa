/*
 * Drives the live scanner end to end. The app is launched, the preview callback the scanner
 * registers on the shadow camera is taken by reflection, and synthetic NV21 frames holding a
 * rendered QR code are fed to it. Tests then check what the decode path produces: rows in the scan
 * log and items tables, the started result activity, the beep and vibration, the limit dialog, the
 * error toast, and camera release and reopening on pause and resume. The YuvJpeg shadow supplies
 * the JPEG encoding the stored frame needs on the host. A MediaPlayer create listener collects
 * every player so that beeped can inspect their states.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.activities.ScanResultActivity;
import com.belrivik.ecscanner.fragment.ScanHistoryFragment;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanDatabaseHelper;
import com.belrivik.ecscanner.model.ScanResult;
import com.belrivik.ecscanner.util.ResourceUtils;
import com.belrivik.ecscanner.zxing.ZXingScannerView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.YuvJpeg.class)
public class ScanTest {

    /** The host has no native JPEG encoder for camera frames: the luma plane, as the JDK writes it. */
    @Implements(YuvImage.class)
    public static class YuvJpeg {
        /**
         * Robolectric injects the YuvImage being shadowed, whose NV21 data and width the encoder
         * reads.
         */
        @RealObject
        private YuvImage yuv;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) throws Exception {
            // A grey image the size of the requested rectangle, so only brightness is kept.
            BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    // The luma plane is row-major with a stride of the image width, so the sample
                    // sits at (top + y) * width + left + x. The & 0xff turns the signed byte into
                    // 0..255, and the chroma bytes are ignored.
                    image.getRaster().setSample(x, y, 0, yuv.getYuvData()[(rect.top + y) * yuv.getWidth() + rect.left + x] & 0xff);
                }
            }
            // ImageIO returns false when it finds no writer for the format, and that result
            // becomes compressToJpeg's success value.
            return ImageIO.write(image, "jpg", out);
        }
    }

    /**
     * A web address, so the parser types the scan URI, as the item row check expects.
     */
    private static final String URL = "https://example.com/item/42";

    private ActivityController<? extends Activity> controller;
    private Activity main;
    /**
     * Filled by the create listener, so beeped can see every player the app made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Device.setUp();
        // The listener is registered before any launch, so no player created during start-up is
        // missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /** Starts the app; the drawer it opens at the first layout does not stop the scanner. */
    private void start() throws Exception {
        controller = Device.launch();
        main = controller.get();
    }

    /** Opens or closes the drawer at once (the host draws no animation frames); its toggle hears it as on a device. */
    private void drawer(boolean open) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.navigation_drawer_layout);
        if (open) {
            // Passing false to animate opens the drawer at once, with no frames needed.
            drawer.openDrawer(Gravity.START, false);
        } else {
            drawer.closeDrawer(Gravity.START, false);
        }
        // Idling lets the drawer's listeners and any work they post run before the test continues.
        Device.idle();
    }

    private Camera camera() {
        // Takes the first ZXingScannerView in the window and reads its private camera field.
        return ReflectionHelpers.getField(Device.find(main.getWindow().getDecorView(), ZXingScannerView.class).get(0), "camera");
    }

    private Camera.PreviewCallback requested() {
        // The shadow's stored callback, which is null when the scanner has not asked for a frame.
        return ReflectionHelpers.getField(shadowOf(camera()), "previewCallback");
    }

    /** Delivers a preview frame holding a QR code of the text if one was asked for; a one-shot request is used up by it. */
    private boolean frame(String text) throws Exception {
        Camera camera = camera();
        Camera.PreviewCallback callback = requested();
        if (callback == null) {
            return false;
        }
        // Clearing the request before delivering mimics a one-shot callback, so a non-null request
        // afterwards means the scanner asked again.
        camera.setOneShotPreviewCallback(null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code fills half the shorter side; for example, a 640×480 preview gives a 240×240
        // code.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width × height luma bytes followed by half as many interleaved chroma bytes,
        // hence 3/2.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the frame white, and chroma 128 keeps it colourless.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // Offsets that centre the code; with 640×480 and side 240, left is 200 and top is 120.
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules get luma 0 on the white background.
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // The callback runs on the test thread; idling then runs whatever decoding work it posted.
        callback.onPreviewFrame(nv21, camera);
        Device.idle();
        return true;
    }

    private static Cursor query(Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    private static ContentValues log(String barcode) {
        ContentValues values = new ContentValues();
        values.put("barcode", barcode);
        values.put("barcode_format", "CODE_128");
        // A fixed stamp, since these rows only have to count toward the log.
        values.put("last_updated", "2024-01-01T00:00:00.000+0000");
        return values;
    }

    private static int count(Uri uri) {
        try (Cursor cursor = query(uri)) {
            return cursor.getCount();
        }
    }

    /** Waits for the app's background work to settle, then tells whether a result page was asked for. */
    private boolean resultOpened() throws InterruptedException {
        // The 300 ms sleep gives background threads time to finish, so a missing start means
        // something.
        Thread.sleep(300);
        Device.idle();
        // peek leaves the intent in place, unlike getNextStartedActivity.
        return shadowOf(main).peekNextStartedActivity() != null;
    }

    private boolean beeped() {
        for (ShadowMediaPlayer player : players) {
            // A player that is playing or has finished both count as a beep.
            if (player.getState() == ShadowMediaPlayer.State.STARTED || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCodeSeenInTwoFramesIsSavedWithItsFrameAndOpened() throws Exception {
        start();
        // The same code must arrive in two frames before anything is saved.
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        ScanResult opened = new Gson().fromJson(next.getStringExtra(IntentExtras.EXTRA_JSON), ScanResult.class);
        // Exactly one log row holds the URL and its format.
        try (Cursor log = query(DatabaseProvider.scanLogUri)) {
            assertEquals(1, log.getCount());
            log.moveToFirst();
            assertEquals(URL, log.getString(log.getColumnIndex("barcode")));
            assertEquals("QR_CODE", log.getString(log.getColumnIndex("barcode_format")));
        }
        try (Cursor item = query(DatabaseProvider.scanItemsUri)) {
            assertEquals(1, item.getCount());
            item.moveToFirst();
            // The id in the opened intent's JSON is the stored item's id.
            assertEquals(opened.getId().intValue(), item.getInt(item.getColumnIndex("_id")));
            assertEquals(URL, opened.getBarcode());
            assertEquals(URL, item.getString(item.getColumnIndex("barcode")));
            assertEquals("QR_CODE", item.getString(item.getColumnIndex("barcode_format")));
            assertEquals("URI", item.getString(item.getColumnIndex("barcode_type")));
            byte[] jpeg = item.getBlob(item.getColumnIndex("scanner_image"));
            // Every JPEG starts with the bytes FF D8.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // the frame is stored upright: the camera's 90 degrees turn the landscape frame
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(camera().getParameters().getPreviewSize().height, image.getWidth());
        }
        // default settings: the beep in a normal ringer mode, no vibration
        assertTrue(beeped());
        assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void framesWithDifferentCodesSaveNothingAndAnOpenDrawerStopsDecoding() throws Exception {
        start();
        // Two frames with different codes never agree, so nothing is opened or logged.
        assertTrue(frame("first"));
        assertTrue(frame("second"));
        assertFalse(resultOpened());
        assertEquals(0, count(DatabaseProvider.scanLogUri));

        // Closing then opening makes the drawer toggle hear an open, as a tap would on a device.
        drawer(false);
        drawer(true);
        assertTrue(frame(URL));
        // With the drawer open, the one frame that was already requested is taken, and no further
        // frame is asked for.
        assertFalse("no further frame asked for", frame(URL));
        assertFalse(resultOpened());
        assertEquals(0, count(DatabaseProvider.scanLogUri));

        // Closing the drawer resumes decoding, and two matching frames then save and open the
        // result.
        drawer(false);
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, count(DatabaseProvider.scanLogUri));
    }

    @Test
    public void twentyOtherLoggedBarcodesCancelTheScanAndShowTheLimit() throws Exception {
        // Twenty other barcodes already in the log reach the limit, so the new scan is cancelled.
        for (int i = 0; i < 20; i++) {
            RuntimeEnvironment.getApplication().getContentResolver().insert(DatabaseProvider.scanLogUri, log("other " + i));
        }
        start();
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> ShadowDialog.getLatestDialog() != null);

        // The cancelled scan switches the main screen to the history list and shows a dialog
        // naming the limit of 20.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScanHistoryFragment);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentView().getText().toString().contains(" 20 "));
        assertEquals(20, count(DatabaseProvider.scanLogUri));
        assertFalse(resultOpened());
    }

    @Test
    public void aFailedSaveShowsTheErrorAndAsksForTheNextFrame() throws Exception {
        start();
        // the log's ids are used up: SQLite's AUTOINCREMENT takes no row after the largest id
        ContentValues last = log("last");
        // The largest possible id is put in the log, so the scanner's own insert has no id left
        // and fails.
        last.put("_id", Long.MAX_VALUE);
        // Written straight through the helper into the ScanLog table, bypassing the provider.
        ScanDatabaseHelper.getInstance(main).getWritableDatabase().insert("ScanLog", null, last);
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the barcode and its format.
        assertEquals("Could not save " + URL + " (QR_CODE)", ShadowToast.getTextOfLatestToast());
        // the frame the camera delivers meanwhile is not decoded and asks for none; the decoder's restart does
        assertTrue(frame(URL));
        // Once the decoder restarts, it asks for a frame again.
        Device.await(() -> requested() != null);
        // The only log row is the one inserted above, so the failed scan stored nothing.
        assertEquals(1, count(DatabaseProvider.scanLogUri));
        assertFalse(resultOpened());
    }

    @Test
    public void vibrateSettingVibratesAndASilentRingerKeepsTheBeepOff() throws Exception {
        // These settings are written before start, so the launch reads them as the stored
        // settings.
        Prefs.putInt("shared_preference_version", 2);
        Prefs.putBoolean(ResourceUtils.getFirstString(RuntimeEnvironment.getApplication(), R.array.preference_category_successful_scan_vibrate), true);
        Prefs.putBoolean(ResourceUtils.getFirstString(RuntimeEnvironment.getApplication(), R.array.preference_category_successful_scan_sound), true);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        start();
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibrate setting gives one 200 ms vibration.
        assertEquals(200, vibrator.getMilliseconds());
        assertFalse(beeped());
    }

    @Test
    public void previewKeepsAskingForFocusAndPauseReleasesTheCamera() throws Exception {
        start();
        Camera camera = camera();
        // The preview asks for autofocus; a successful focus callback must lead to another
        // request, so focusing continues.
        Device.await(() -> shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Device.await(() -> shadowOf(camera).hasRequestedAutoFocus());

        // Pausing releases the camera; resume opens a new one, which is read again through
        // camera() and must be previewing with a display.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertNotNull(shadowOf(camera()).getPreviewDisplay());
        // After resume, scanning works again: two matching frames open a result.
        assertTrue(frame(URL));
        assertTrue(frame(URL));
        Device.await(() -> shadowOf(main).peekNextStartedActivity() != null);
    }
}
