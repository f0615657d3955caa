/*
 * Rotates raw camera frames in NV21 layout.
 */
package com.belrivik.ecscanner.core.util;

public final class YuvRotator {

    private YuvRotator() {
    }

    /**
     * Turns an NV21 frame of width x height 90 degrees clockwise. The result is height pixels wide
     * and width pixels high; the interleaved VU plane turns with the Y plane, pair by pair.
     */
    public static byte[] rotate(byte[] nv21, int width, int height) {
        // NV21 is a full-size Y plane followed by a VU plane half that size, so the buffer is 1.5
        // times the pixel count.
        int frameSize = width * height;
        byte[] rotated = new byte[frameSize * 3 / 2];
        int i = 0;
        // Each source column, read bottom to top, becomes an output row.
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotated[i++] = nv21[y * width + x];
            }
        }
        // The VU plane has one pair per 2x2 block, so its columns step by two bytes.
        for (int x = 0; x < width; x += 2) {
            // Example for a 4 x 2 frame: the Y bytes are read in the order 4, 0, 5, 1, 6, 2, 7, 3.
            // Then come the VU bytes 8, 9 and 10, 11, making 12 bytes in all.
            for (int y = height / 2 - 1; y >= 0; y--) {
                rotated[i++] = nv21[frameSize + y * width + x];
                rotated[i++] = nv21[frameSize + y * width + x + 1];
            }
        }
        return rotated;
    }
}
