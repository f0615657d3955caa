package com.belrivik.ecscanner.core.Views;

import android.graphics.Point;

/**
 * ratio scales the view size; minSize is the lower bound and maxSize the upper bound in clamp.
 */
class ViewFinderSpec {
    float ratio;
    Point maxSize;
    Point minSize;

    ViewFinderSpec(float ratio, Point maxSize, Point minSize) {
        this.ratio = ratio;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }
}
