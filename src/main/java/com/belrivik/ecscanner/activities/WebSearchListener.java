package com.belrivik.ecscanner.activities;

import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import com.belrivik.ecscanner.core.util.BrowserLauncher;
import com.belrivik.ecscanner.model.ScanResult;

class WebSearchListener implements View.OnClickListener {
    final String text;
    final ScanResult item;
    final CollectionResultActivity activity;

    WebSearchListener(CollectionResultActivity activity, String text, ScanResult item) {
        this.activity = activity;
        this.text = text;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String url;
        // A text that matches as a web URL is opened as a link. Anything else becomes a search on the
        // item's own text, not on this text field.
        if (Patterns.WEB_URL.matcher(this.text).matches())
            url = this.text;
        else
            url = String.format("https://www.google.com/search?q=%s&source=zxing&gws_rd=ssl", Uri.encode(this.item.getBarcode()));

        BrowserLauncher.launchUrl(this.activity, url);
    }
}
