/*
 * Click handler that posts a new CameraClickEvent on the shared event bus each time it is clicked,
 * leaving the reaction to the bus subscribers.
 */
package com.belrivik.ecscanner.fragment;

import android.view.View;

import com.belrivik.ecscanner.event.CameraClickEvent;
import com.belrivik.ecscanner.util.BusHolder;

class FabClickListener implements View.OnClickListener {
    final LogFragment logFragment;

    FabClickListener(LogFragment logFragment) {
        this.logFragment = logFragment;
    }

    @Override
    public void onClick(View v) {
        BusHolder.getBus().post(new CameraClickEvent());
    }
}
