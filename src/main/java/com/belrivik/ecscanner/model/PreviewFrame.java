/*
 * Carries one camera preview frame: its bytes, size and orientation, plus a zxing decode result.
 * The constructor sets the fields, and nothing changes them afterwards.
 */
package com.belrivik.ecscanner.model;

import android.hardware.Camera;

import com.google.zxing.Result;

public class PreviewFrame {
    private Result result;
    private byte[] data;
    private Camera.Size size;
    private int orientation = 0;

    public PreviewFrame(Result result, byte[] data, Camera.Size size, int orientation)
    {
        this.result = result;
        this.data = data;
        this.size = size;
        this.orientation = orientation;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Returns the array that was passed to the constructor, not a copy.
     */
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
