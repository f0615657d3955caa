/*
 * Builds ACTION_VIEW and ACTION_SENDTO intents and starts them from the given context. launchUrl
 * normalises the text before handing it to launchUri.
 */
package com.belrivik.ecscanner.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links to the browser and e-mails to the mail app.
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static void launchUri(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens a web link; a URL without a scheme, such as a bare host, opens as http.
     */
    public static void launchUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Only a missing scheme is patched; a link with any scheme, such as https or mailto, is
        // passed on exactly as parsed.
        launchUri(context, uri.getScheme() == null ? Uri.parse("http://" + url) : uri);
    }

    /**
     * Opens a new e-mail; a null recipient leaves the address for the user to fill in.
     */
    public static void sendEmail(Context context, String to, String subject, String body) {
        // With an empty address, the mailto part opens a new message that has no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to != null ? to : "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }
}
