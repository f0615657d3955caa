/*
 * Opens the scanned text in a browser when it matches as a web URL. Otherwise it runs a web search
 * built from the item's barcode.
 */
package com.belrivik.ecscanner.activities;

import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import com.belrivik.ecscanner.core.util.BrowserLauncher;
import com.belrivik.ecscanner.model.ScanResult;

class ScanResultLinkListener implements View.OnClickListener{
    final String text;
    final ScanResult item;
    final ScanResultActivity activity;

    ScanResultLinkListener(ScanResultActivity activity, String text, ScanResult item) {
        this.activity = activity;
        this.text = text;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (Patterns.WEB_URL.matcher(this.text).matches()) {
            Uri uri = Uri.parse(this.text);
            if (uri.getScheme() == null)
                uri = Uri.parse("http://" + this.text);
            BrowserLauncher.launchUri(this.activity, uri);
            return;
        }
        // Searches on the item's barcode, not on the text field. Uri.encode escapes spaces and
        // symbols in the query.
        final String url = String.format("https://www.google.com/search?q=%s&source=zxing&gws_rd=ssl", Uri.encode(this.item.getBarcode()));
        BrowserLauncher.launchUrl(this.activity, url);
    }
}
