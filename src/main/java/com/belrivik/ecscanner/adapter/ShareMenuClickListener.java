/*
 * Opens a popup menu, inflated from the scanner_lite menu and anchored at a collection row's share
 * button; PopupMenuItemListener turns the chosen item into an SMS or email share of this row's
 * barcode.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.belrivik.ecscanner.R;

class ShareMenuClickListener implements View.OnClickListener {
    final CollectionAdapter owner;
    final String barcode;

    ShareMenuClickListener(CollectionAdapter owner, String barcode) {
        this.owner = owner;
        this.barcode = barcode;
    }

    @Override
    public void onClick(View v) {
        Context wrapper = v.getContext();
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.getMenuInflater().inflate(R.menu.scanner_lite, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }
}
