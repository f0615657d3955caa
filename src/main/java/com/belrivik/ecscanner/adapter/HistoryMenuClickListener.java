/*
 * Opens a popup menu anchored to the tapped view, using the scanner_lite menu. The popup's item
 * clicks go to a HistoryMenuItemListener that reads this listener's adapter and barcode.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.belrivik.ecscanner.R;

class HistoryMenuClickListener implements View.OnClickListener{
    final HistoryAdapter adapter;
    final String barcode;
    HistoryMenuClickListener(HistoryAdapter adapter, String barcode) {
        this.adapter = adapter;
        this.barcode = barcode;
    }

    @Override
    public void onClick(View v) {
        Context wrapper = v.getContext();
        PopupMenu popup = new PopupMenu(wrapper, v);


        // The item listener gets this object, not the values, and reads adapter and barcode from
        // it when an item is picked.
        popup.getMenuInflater().inflate(R.menu.scanner_lite, popup.getMenu());
        popup.setOnMenuItemClickListener(new HistoryMenuItemListener(this));

        popup.show();
    }
}
