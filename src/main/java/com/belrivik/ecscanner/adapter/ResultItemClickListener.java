/*
 * Runs the default action for a linked result row: a key exactly equal to Url opens the value in a
 * browser, and exactly Email starts an email to the value. The switch is case-sensitive, and any
 * other key does nothing.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.belrivik.ecscanner.core.util.BrowserLauncher;

/**
 * Opens a web browser or an email client when a result item is clicked
 */
class ResultItemClickListener implements View.OnClickListener {
    final ResultInfoAdapter owner;
    final String key;
    final String value;

    ResultItemClickListener(ResultInfoAdapter owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View v) {

        switch (key) {
            case "Url":
                BrowserLauncher.launchUrl(owner.context, value);
                break;
            case "Email":
                BrowserLauncher.sendEmail(owner.context, value, null, null);
                break;
        }

    }


}
