/*
 * Handles a choice from a collection row's share popup: the popup_sms item sends the row's barcode
 * by text message and popup_email sends it by email; any other item does nothing, yet the method
 * still returns true as handled.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.belrivik.ecscanner.R;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ShareMenuClickListener owner;

    PopupMenuItemListener(ShareMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.popup_sms) {
            owner.owner.sendSms(owner.barcode);
        } else if (id == R.id.popup_email) {
            owner.owner.shareByEmail(owner.barcode);
        }
        return true;
    }
}
