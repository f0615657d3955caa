/*
 * Immutable carrier for one camera preview frame and the values needed to decode it.
 */
package com.belrivik.ecscanner.event;

import android.hardware.Camera;

/**
 * One camera preview frame: the NV21 bytes, the preview size and the rotation the frame needs.
 */
public class PreviewFrameEvent {
    /**
     * The array is kept as given, not copied, so receivers see the same buffer the sender passed
     * in.
     */
    private byte[] data;
    private Camera.Size size;
    private int orientation;

    public PreviewFrameEvent(byte[] data, Camera.Size size, int orientation) {
        this.data = data;
        this.size = size;
        this.orientation = orientation;
    }

    public byte[] getData() {
        return data;
    }

    public Camera.Size getSize() {
        return size;
    }

    public int getOrientation() {
        return orientation;
    }
}
