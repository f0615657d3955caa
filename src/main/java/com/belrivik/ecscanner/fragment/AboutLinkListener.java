/*
 * Click listener that opens one fixed web address in a browser through BrowserLauncher, using the
 * owning fragment's activity as the context.
 */
package com.belrivik.ecscanner.fragment;

import android.view.View;

import com.belrivik.ecscanner.core.util.BrowserLauncher;

/**
 * A OnClick listener to open a link
 */
class AboutLinkListener implements View.OnClickListener {
    final AdFragment owner;

    AboutLinkListener(AdFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String uri = "http://www.partner-site.example/offer.html";
        BrowserLauncher.launchUrl(owner.getActivity(), uri);
    }
}
