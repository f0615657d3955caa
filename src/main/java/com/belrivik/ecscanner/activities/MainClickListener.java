/*
 * Forwards view clicks to MainActivity.onHeaderClick. Instances come only from the static create
 * factory, because the constructor is private.
 */
package com.belrivik.ecscanner.activities;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the listener typed as the plain interface, so callers depend only on
     * View.OnClickListener.
     */
    public static View.OnClickListener create(MainActivity activity) {
        return new MainClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onHeaderClick(view);
    }
}
