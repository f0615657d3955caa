/*
 * Banner fragment that inflates fragment_ad and makes the whole view clickable through
 * AboutLinkListener.
 */
package com.belrivik.ecscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;

/**
 * House banner below the main screen. A click on it opens the partner page.
 */
public class AdFragment extends Fragment {

    /**
     * Takes no arguments, so there is nothing to restore when the system recreates it.
     */
    public static AdFragment newInstance() {
        return new AdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
        rootView.setOnClickListener(new AboutLinkListener(this));
        return rootView;
    }
}
