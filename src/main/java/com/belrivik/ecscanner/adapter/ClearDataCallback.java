package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.m;

class ClearDataCallback extends m {
    final ClearDataClickListener owner;
    final View view;

    ClearDataCallback(ClearDataClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    /**
     * Passes the stored array id and the clicked view on to clearData.
     */
    @Override
    public void b(f materialDialog) {
        owner.owner.clearData(owner.position, view);
    }
}
