/*
 * Sends the popup's SMS or email choice to the owning adapter with the barcode captured when the
 * row was bound. Other item ids do nothing.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.belrivik.ecscanner.R;

class HistoryMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final HistoryMenuClickListener owner;
    HistoryMenuItemListener(HistoryMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_sms:

                owner.adapter.shareBySms(owner.barcode);
                break;
            case R.id.popup_email:
                owner.adapter.sendEmail(owner.barcode);
                break;
            default:
                break;
        }
        // It returns true for every item, including unmatched ids, so the click always counts as
        // handled.
        return true;
    }
}
