/*
 * Turns RecyclerView scroll callbacks into the owner's hooks. Every scroll-state change calls
 * onScrollReset, and each scroll step larger than 4 pixels calls onScrollDown or onScrollUp.
 */
package com.belrivik.ecscanner.fragment;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {

    final BusFragment owner;

    ScrollListener(BusFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        owner.onScrollReset();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Steps of 4 pixels or less in either direction are ignored: dy 5 calls onScrollDown, dy
        // -5 calls onScrollUp, and dy 3 does nothing.
        if (dy > 4) {
            owner.onScrollDown();
        } else if (dy < -4) {
            owner.onScrollUp();
        }
    }
}
