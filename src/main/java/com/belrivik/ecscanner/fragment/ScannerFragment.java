/*
 * Bus preview-frame events are pushed into an Rx subject, mapped through ResultMapper and grouped
 * into overlapping pairs of consecutive results. When both results of a pair decoded to the same
 * text, checkDuplicate posts a ScanResultEvent. On that event the fragment applies a scan-log
 * limit and saves the barcode with a JPEG of the frame through the content provider on an io
 * thread. Then, on the main thread, it either gives feedback and posts a ResultPageEvent or shows
 * an error toast and requests another frame. onResume starts bus registration, the subscription
 * and the camera; onPause stops them.
 */
package com.belrivik.ecscanner.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.core.util.DateFormatter;
import com.belrivik.ecscanner.core.util.YuvRotator;
import com.belrivik.ecscanner.event.PreviewFrameEvent;
import com.belrivik.ecscanner.event.ResultPageEvent;
import com.belrivik.ecscanner.event.ScanCancelEvent;
import com.belrivik.ecscanner.event.ScanResultEvent;
import com.belrivik.ecscanner.event.StartScanningEvent;
import com.belrivik.ecscanner.event.StopScanningEvent;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.PreviewFrame;
import com.belrivik.ecscanner.zxing.BeepManager;
import com.belrivik.ecscanner.zxing.ZXingScannerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScannerFragment extends Fragment {

    protected ZXingScannerView scannerView;
    /**
     * Bridges bus callbacks into Rx: onZXingEvent feeds it and subscribeResults consumes it. Each
     * onCreateView creates a new subject.
     */
    protected rx.subjects.PublishSubject<PreviewFrameEvent> frameBuffer;
    /**
     * The live pipeline subscription. subscribeResults releases it before subscribing again, and
     * onPause and onDestroy release it, so only one pipeline reads the subject at a time.
     */
    protected rx.Subscription subscription;
    protected BeepManager beepManager;
    protected boolean autoDecode = true;
    protected boolean paused = false;
    /**
     * Mirrors the last value passed to setDecodeEnabled.
     */
    protected boolean decodeEnabled = true;
    /**
     * flashOn, autoFocus and scanEnabled survive recreation through onSaveInstanceState.
     * onCreateView reads them back with defaults false, true and false.
     */
    private boolean flashOn = false;
    private boolean autoFocus = true;
    private boolean scanEnabled = false;

    /**
     * Calls the beep manager's feedback and returns the token unchanged, so the chain in
     * scheduleScanEvent keeps flowing.
     */
    Integer resumeScanning(Integer integer) {
        beepManager.playFeedback();
        return integer;
    }

    /**
     * The Integer is only the Rx token. The call asks the scanner view for one more preview frame
     * so scanning can continue after a failed save.
     */
    void resetDecoder(Integer integer) {
        scannerView.requestOneShotPreview();
    }

    /**
     * The Boolean is the provider insert outcome from saveScanResult, not a setting. True leads to
     * feedback and a ResultPageEvent; false leads to the error toast and a new frame request.
     */
    final void handleResult(String text, String type, Result rawResult, Boolean autoSave) {
        if (autoSave) {
            scheduleScanEvent(text, type, false);
        } else {
            showDatabaseError(rawResult);
        }
    }

    /**
     * Runs on the io scheduler, so it must not touch views. The frame is stored as a JPEG: the
     * NV21 bytes are compressed at full size and quality 100. When orientation is non-zero, that
     * JPEG is decoded, rotated by that many degrees and compressed again, because PreviewFrame
     * holds the camera's unrotated frame. Returns true only when the returned Uri's last segment
     * is "success".
     */
    boolean saveScanResult(ScanResultEvent scanResult) {
        Result rawResult = scanResult.getScanResult().getResult();
        String text = rawResult.getText();
        String type = rawResult.getBarcodeFormat().name();
        byte[] data = scanResult.getScanResult().getData();
        Camera.Size size = scanResult.getScanResult().getSize();
        int orientation = scanResult.getScanResult().getOrientation();
        Date dateTime = Calendar.getInstance().getTime();
        // barcode_format is ZXing's symbology name; barcode_type is the parsed content kind, such
        // as URI or TEXT.
        String barcodeType = ResultParser.parseResult(rawResult).getType().name();
        ContentValues values = new ContentValues();
        values.put("barcode", text);
        values.put("barcode_format", type);
        values.put("barcode_type", barcodeType);
        values.put("last_updated", DateFormatter.format(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()), 100, baos);
        byte[] jdata = baos.toByteArray();
        if (orientation == 0) {
            values.put("scanner_image", jdata);
        } else {
            Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
            ByteArrayOutputStream cos = new ByteArrayOutputStream();
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The crop covers the whole frame because size is the frame's own size. Rotating 90
            // degrees turns a 1280 by 720 frame into a 720 by 1280 bitmap.
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, size.width, size.height, matrix, false);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, cos);
            values.put("scanner_image", cos.toByteArray());
        }
        Uri output = getActivity().getContentResolver().insert(DatabaseProvider.scanLogUri, values);
        return output.getLastPathSegment().contentEquals("success");
    }

    /**
     * Decodes a preview frame, rotating it first when the camera is in portrait orientation
     */
    protected PreviewFrame decodeFrame(PreviewFrameEvent frameEvent) {
        byte[] frame = frameEvent.getData();
        Camera.Size size = frameEvent.getSize();
        int orientation = frameEvent.getOrientation();
        int width = size.width;
        int height = size.height;
        byte[] rotated = frame;
        // Only 90 and 270 are turned; 0 and 180 are decoded as captured. A 1280 by 720 frame at 90
        // degrees becomes 720 by 1280, which is why width and height swap.
        if (orientation == 90 || orientation == 270) {
            rotated = YuvRotator.rotate(frame, width, height);
            width = size.height;
            height = size.width;
        }
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotated, width, height);
        Result rawResult = decodeLuminance(source);
        // Requested after every attempt, hit or miss, so the camera delivers the next frame.
        scannerView.requestOneShotPreview();
        // Keeps the unrotated frame and the original size so saveScanResult can rebuild the NV21
        // image with matching dimensions. rawResult is null when nothing decoded.
        return new PreviewFrame(rawResult, frame, size, orientation);
    }

    /**
     * Crops the frame to the scanner view's framing rect, scaled to this frame size. Returns null
     * when there is no rect or when the constructor rejects the crop, for example a rect that
     * reaches past the frame edge.
     */
    protected PlanarYUVLuminanceSource buildLuminanceSource(byte[] frame, int width, int height) {
        Rect rect = scannerView.scaleFramingRect(width, height);
        if (rect == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(
                    frame,
                    width,
                    height,
                    rect.left,
                    rect.top,
                    rect.width(),
                    rect.height(),
                    false);
        } catch (Exception e) {

        }
        return source;
    }

    /**
     * A ReaderException, a null pointer or an index error yields null, meaning no barcode in this
     * frame, so these failures do not reach the Rx stream. resetReader runs after every attempt so
     * the next frame starts from a fresh reader state.
     */
    protected Result decodeLuminance(PlanarYUVLuminanceSource source) {
        Result rawResult = null;
        MultiFormatReader formatReader = scannerView.getMultiFormatReader();
        try {
            rawResult = formatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {

        } catch (NullPointerException npe) {

        } catch (ArrayIndexOutOfBoundsException aoe) {

        } finally {
            scannerView.resetReader();
        }
        return rawResult;
    }

    /**
     * A null or already-ended subscription is left alone, so repeated calls from onPause,
     * onDestroy and subscribeResults are harmless.
     */
    protected void releaseSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * Save the scan result to the local database in the background, then
     * handle the outcome on the main thread.
     *
     * @param scanResult the result from scanner (ZXing)
     */
    protected void processScanResult(ScanResultEvent scanResult) {
        // Text and type are read on the calling thread and captured for ShowResultAction, which
        // needs them after the background save finishes.
        Result rawResult = scanResult.getScanResult().getResult();
        String text = rawResult.getText();
        String type = rawResult.getBarcodeFormat().name();
        rx.Observable.just(scanResult)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(SaveScanFunc.create(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ShowResultAction.create(this, text, type, rawResult));
    }

    protected void showDatabaseError(Result rawResult) {
        String msg = String.format(getResources().getString(R.string.main_scanner_database_error),
                rawResult.getText(),
                rawResult.getBarcodeFormat().toString());
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // After a 100 ms delay, RestartDecoderAction runs on the main thread and requests another
        // preview frame.
        rx.Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RestartDecoderAction.create(this));
    }

    /**
     * On a new thread the chain triggers feedback through ResumeScanFunc, waits 100 ms, then posts
     * a ResultPageEvent with text and type on the main thread.
     */
    protected void scheduleScanEvent(String text, String type, boolean debug) {
        rx.Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .map(ResumeScanFunc.create(this))
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(PostScanAction.create(text, type));
    }

    static void postScanEvent(String text, String type, Integer integer) {
        BusHolder.getBus().post(new ResultPageEvent(text, type));
    }

    /**
     * Expects at least two frames, as the sliding buffer of two produces; a shorter list throws
     * IndexOutOfBoundsException. Frames decoding to "ABC" and "ABC" confirm a scan; "ABC" and null
     * do not. The decoder is switched off before posting, so later frames stop producing events
     * for the same scan.
     */
    protected void checkDuplicate(List<PreviewFrame> pairs) {
        PreviewFrame f0 = pairs.get(0);
        PreviewFrame f1 = pairs.get(1);
        Result r0 = f0.getResult();
        Result r1 = f1.getResult();
        if (r0 != null && r1 != null && r0.getText().equals(r1.getText())) {
            scannerView.setEnableDecoder(false);
            BusHolder.getBus().post(new ScanResultEvent(f0, false));
        }
    }

    protected void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
        scannerView.setEnableDecoder(this.decodeEnabled);
    }

    protected void updateFormats() {
        if (scannerView != null) {
            scannerView.setFormats(ZXingScannerView.FORMATS);
        }
    }

    /**
     * Stores the two strings in the arguments bundle under the keys param1 and param2.
     */
    public static ScannerFragment newInstance(String param1, String param2) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void subscribeResults() {
        releaseSubscription();
        // buffer(2, 1) emits the two latest results for each new one: results A, B, C give [A, B]
        // then [B, C], and a lone first result emits nothing. onBackpressureBuffer queues results
        // when downstream is slower. An error reaching ErrorConsumer ends this subscription.
        this.subscription = this.frameBuffer.onBackpressureBuffer().subscribeOn(rx.schedulers.Schedulers.computation()).map(ResultMapper.of(this)).buffer(2, 1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ResultListConsumer.of(this), ErrorConsumer.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.beepManager = new BeepManager(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Restores the three flags saved in onSaveInstanceState; on first creation the field
        // defaults stay.
        if (bundle != null) {
            this.flashOn = bundle.getBoolean("FLASH_STATE", false);
            this.autoFocus = bundle.getBoolean("AUTO_FOCUS_STATE", true);
            this.scanEnabled = bundle.getBoolean("ENABLE_SCAN_STATE", false);
        }
        // The scanner view is the fragment's whole layout.
        this.scannerView = new ZXingScannerView(getActivity(), false, this.scanEnabled);
        this.frameBuffer = rx.subjects.PublishSubject.create();
        // The subscription made here is replaced when onResume calls subscribeResults.
        subscribeResults();
        setHasOptionsMenu(false);
        updateFormats();
        return this.scannerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSubscription();
    }

    @com.squareup.otto.Subscribe
    public void onHandleResultEvent(ScanResultEvent scanResultEvent) {
        Result result = scanResultEvent.getScanResult().getResult();
        String barcodeFormat = result.getBarcodeFormat().name();
        // counts the logged entries other than this barcode
        Cursor cursor = getActivity().getContentResolver().query(DatabaseProvider.scanLogUri, new String[]{"count(*)"}, "not (barcode = ? and barcode_format = ?)", new String[]{result.getText(), barcodeFormat}, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // With 19 such rows the scan is saved; with 20 or more, a ScanCancelEvent is posted and
        // nothing is written. Rescans of the same barcode and format do not count toward the
        // limit.
        if(count < 20) {
            processScanResult(scanResultEvent);
        } else {
            BusHolder.getBus().post(new ScanCancelEvent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with getBus().register(this) in onResume; keep the two calls matched.
        BusHolder.getBus().unregister(this);
        this.beepManager.close();
        setDecodeEnabled(false);
        this.scannerView.stopScanning();
        releaseSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
        // Subscribed before startScanning, since a PublishSubject drops items pushed while it has
        // no subscriber.
        subscribeResults();
        this.beepManager.refresh();
        this.scannerView.startScanning();
        this.scannerView.setFlash(this.flashOn);
        this.scannerView.setAutoFocus(this.autoFocus);
        setDecodeEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in onCreateView.
        bundle.putBoolean("FLASH_STATE", this.flashOn);
        bundle.putBoolean("AUTO_FOCUS_STATE", this.autoFocus);
        bundle.putBoolean("ENABLE_SCAN_STATE", this.scanEnabled);
    }

    @com.squareup.otto.Subscribe
    public void onStartScanningEvent(StartScanningEvent startScanningEvent) {
        // A StartScanningEvent turns decoding back on and requests a single preview frame.
        setDecodeEnabled(true);
        this.scannerView.requestOneShotPreview();
    }

    @com.squareup.otto.Subscribe
    public void onStopScanningEvent(StopScanningEvent stopScanningEvent) {
        setDecodeEnabled(false);
    }

    @com.squareup.otto.Subscribe
    public void onZXingEvent(PreviewFrameEvent previewFrameEvent) {
        // The bus delivers frames here only between onResume and onPause, while this fragment is
        // registered.
        this.frameBuffer.onNext(previewFrameEvent);
    }
}
