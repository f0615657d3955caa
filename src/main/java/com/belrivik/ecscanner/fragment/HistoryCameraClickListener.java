/*
 * Listener for the history screen's camera button; each tap posts a new CameraClickEvent on the
 * shared bus.
 */
package com.belrivik.ecscanner.fragment;

import android.view.View;

import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.event.CameraClickEvent;

/**
 * A OnClick listener that posts a camera click event
 */
class HistoryCameraClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryCameraClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BusHolder.getBus().post(new CameraClickEvent());
    }
}
