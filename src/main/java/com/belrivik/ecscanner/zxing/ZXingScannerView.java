/*
 * Forwards each camera preview frame to the shared event bus while posting is enabled, together
 * with the preview size and the device orientation. It also keeps a zxing MultiFormatReader
 * limited to a list of barcode formats, 13 by default, and rebuilds it whenever that list changes.
 * The reader is handed out through its getter and is not used here.
 */
package com.belrivik.ecscanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.belrivik.ecscanner.core.Views.ScannerView;
import com.belrivik.ecscanner.core.camera.CameraHelper;
import com.belrivik.ecscanner.event.PreviewFrameEvent;
import com.belrivik.ecscanner.util.BusHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Zxing implementation of the ScannerView
 */
public class ZXingScannerView extends ScannerView {
    private static final String TAG = ZXingScannerView.class.getSimpleName();
    private MultiFormatReader reader;
    public static final List<BarcodeFormat> FORMATS = new ArrayList<>();

    static {
        FORMATS.add(BarcodeFormat.UPC_A);
        FORMATS.add(BarcodeFormat.UPC_E);
        FORMATS.add(BarcodeFormat.EAN_13);
        FORMATS.add(BarcodeFormat.EAN_8);
        FORMATS.add(BarcodeFormat.RSS_14);
        FORMATS.add(BarcodeFormat.CODE_39);
        FORMATS.add(BarcodeFormat.CODE_93);
        FORMATS.add(BarcodeFormat.CODE_128);
        FORMATS.add(BarcodeFormat.ITF);
        FORMATS.add(BarcodeFormat.CODABAR);
        FORMATS.add(BarcodeFormat.QR_CODE);
        FORMATS.add(BarcodeFormat.DATA_MATRIX);
        FORMATS.add(BarcodeFormat.PDF_417);
    }
    /**
     * When false, frames still arrive in onPreviewFrame but are not posted.
     */
    private boolean enabled = true;
    private List<BarcodeFormat> formats;

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    public ZXingScannerView(Context context, Boolean visible, boolean enable) {
        super(context);
        this.enabled = enable;
        initReader();
    }

    /**
     * Builds a new reader on each call, so hints set earlier are replaced, not merged.
     */
    private void initReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
    }

    public void resetReader() {
        this.reader.reset();
    }

    /**
     * A null list, as before setFormats or after setFormats(null), falls back to FORMATS.
     */
    public Collection<BarcodeFormat> getFormats() {
        List<BarcodeFormat> formats = this.formats;
        if (formats == null) {
            formats = FORMATS;
        }
        return formats;
    }

    public MultiFormatReader getMultiFormatReader() {
        return this.reader;
    }

    /**
     * Size and orientation are read for every frame, even while posting is off.
     */
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int frameRotation = CameraHelper.getOrientation(getContext());
        if (enabled) {
            BusHolder.getBus().post(new PreviewFrameEvent(data, size, frameRotation));
        }
    }

    public void setEnableDecoder(boolean enable) {
        this.enabled = enable;
    }

    /**
     * The new list reaches decoding only through the reader rebuilt here. The list is stored as
     * given, not copied.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        initReader();
    }
}
