/*
 * Base fragment that is registered on the shared event bus only while resumed: it registers in
 * onResume and unregisters in onPause. ScrollListener calls its three empty scroll hooks, and
 * subclasses override them to react to list scrolling.
 */
package com.belrivik.ecscanner.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.belrivik.ecscanner.util.BusHolder;

public class BusFragment extends Fragment {

    protected RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);

    protected void onScrollReset() {
    }

    protected void onScrollDown() {
    }

    protected void onScrollUp() {
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHolder.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

}
