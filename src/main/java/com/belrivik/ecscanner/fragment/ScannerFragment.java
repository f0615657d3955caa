package com.belrivik.ecscanner.fragment;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.core.util.DateFormatter;
import com.belrivik.ecscanner.core.util.YuvRotator;
import com.belrivik.ecscanner.event.PreviewFrameEvent;
import com.belrivik.ecscanner.event.ResultPageEvent;
import com.belrivik.ecscanner.event.ScanResultEvent;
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

/**
 * Decodes camera preview frames with ZXing. A code is accepted only when two frames in a pair
 * decode to the same text; it is then saved and a result page event is built.
 */
public class ScannerFragment extends Fragment {

    protected ZXingScannerView scannerView;
    protected rx.subjects.PublishSubject<PreviewFrameEvent> frameBuffer;
    protected rx.Subscription subscription;
    protected BeepManager decoder;
    protected boolean autoDecode = true;
    protected boolean paused = false;
    protected boolean decodeEnabled = true;

    /**
     * Plays feedback and returns the input unchanged, so later steps still receive the Integer.
     */
    Integer resumeScanning(Integer integer) {
        decoder.playFeedback();
        return integer;
    }

    /**
     * The Integer is ignored; this only requests another one-shot preview.
     */
    void resetDecoder(Integer integer) {
        scannerView.requestOneShotPreview();
    }

    /**
     * True continues with feedback and then the result page event. False shows the database error
     * toast and requests a new preview frame.
     */
    final void handleResult(String text, String type, Result rawResult, Boolean autoSave) {
        if (autoSave) {
            scheduleScanEvent(text, type, false);
        } else {
            showDatabaseError(rawResult);
        }
    }

    /**
     * Stores the text, format, parsed result type, a timestamp and a JPEG of the frame. Returns
     * true only when the inserted row's last path segment is exactly "success".
     */
    boolean saveScanResult(ScanResultEvent scanResult) {
        Result rawResult = scanResult.getScanResult().getResult();
        String text = rawResult.getText();
        String type = rawResult.getBarcodeFormat().name();
        byte[] data = scanResult.getScanResult().getData();
        Camera.Size size = scanResult.getScanResult().getSize();
        int orientation = scanResult.getScanResult().getOrientation();
        Date dateTime = Calendar.getInstance().getTime();
        String barcodeType = ResultParser.parseResult(rawResult).getType().name();
        ContentValues values = new ContentValues();
        values.put("barcode", text);
        values.put("barcode_format", type);
        values.put("barcode_type", barcodeType);
        // The stored text includes milliseconds and a numeric zone offset.
        values.put("last_updated", DateFormatter.format(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        // The frame bytes must be NV21 at the preview size. The whole frame is compressed at
        // quality 100.
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()), 100, baos);
        byte[] jdata = baos.toByteArray();
        // Orientation 0 stores the JPEG as is. Any other value decodes, rotates and re-encodes it,
        // so 90 turns a 640x480 frame into 480x640.
        if (orientation == 0) {
            values.put("scanner_image", jdata);
        } else {
            Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
            ByteArrayOutputStream cos = new ByteArrayOutputStream();
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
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
        // Only 90 and 270 rotate the frame; 180 is decoded unrotated. Rotating 640x480 gives a
        // 480x640 buffer, so width and height are swapped to match.
        if (orientation == 90 || orientation == 270) {
            rotated = YuvRotator.rotate(frame, width, height);
            width = size.height;
            height = size.width;
        }
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotated, width, height);
        Result rawResult = decodeLuminance(source);
        // A new preview is requested whether or not decoding succeeded.
        scannerView.requestOneShotPreview();
        // Keeps the unrotated bytes and the original size. saveScanResult applies the orientation
        // again when it stores the image.
        return new PreviewFrame(rawResult, frame, size, orientation);
    }

    protected PlanarYUVLuminanceSource buildLuminanceSource(byte[] frame, int width, int height) {
        // The framing rectangle is scaled to the dimensions passed in, which are already swapped
        // for portrait frames.
        Rect rect = scannerView.scaleFramingRect(width, height);
        if (rect == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = null;
        // A constructor failure, such as a crop area outside the image, leaves the source null.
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
     * Any decode failure, including a null source, yields null instead of an exception.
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
            // Runs after every attempt, whether it succeeded or failed.
            scannerView.initViews();
        }
        return rawResult;
    }

    /**
     * Does nothing when no subscription is stored.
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
        // Text and type are read up front so the final step can report them without the event.
        Result rawResult = scanResult.getScanResult().getResult();
        String text = rawResult.getText();
        String type = rawResult.getBarcodeFormat().name();
        rx.Observable.just(scanResult)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(SaveScanFunc.create(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ShowResultAction.create(this, text, type, rawResult));
    }

    /**
     * The toast shows the decoded text and format. The chain then ends in resetDecoder, which
     * requests another preview.
     */
    protected void showDatabaseError(Result rawResult) {
        String msg = String.format(getResources().getString(R.string.main_scanner_database_error),
                rawResult.getText(),
                rawResult.getBarcodeFormat().toString());
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        rx.Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RestartDecoderAction.create(this));
    }

    protected void scheduleScanEvent(String text, String type, boolean debug) {
        // The value 1 is only a carrier. ResumeScanFunc plays feedback, and PostScanAction builds
        // the ResultPageEvent.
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
     * Expects at least two frames, and only the first two are compared. Matching non-null texts
     * turn decoding off and raise a ScanResultEvent for the first frame.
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

    /**
     * Keeps the stored flag and the view's decoder setting in step.
     */
    protected void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
        scannerView.setEnableDecoder(this.decodeEnabled);
    }

    protected void updateFormats() {
        // Skipped until the scanner view exists.
        if (scannerView != null) {
            scannerView.setFormats(ZXingScannerView.FORMATS);
        }
    }
}
