package com.belrivik.ecscanner.core.Views;

import android.graphics.Point;

/**
 * ratio scales the view size; frameSize is the lower bound and previewSize the upper bound in
 * clamp.
 */
class ViewFinderSpec {
    float ratio;
    Point previewSize;
    Point frameSize;

    ViewFinderSpec(float ratio, Point previewSize, Point frameSize) {
        this.ratio = ratio;
        this.previewSize = previewSize;
        this.frameSize = frameSize;
    }
}
