package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.event.ScanStartEvent;
import com.belrivik.ecscanner.util.BusHolder;

class DeleteClickListener implements View.OnClickListener {
    final CollectionAdapter owner;
    final String barcode;
    /**
     * The record _id from bind time; deletion goes by this id, not by list position.
     */
    final int id;

    DeleteClickListener(CollectionAdapter owner, String barcode, int id) {
        this.owner = owner;
        this.barcode = barcode;
        this.id = id;
    }

    /**
     * The ScanStartEvent is posted on every tap, before the dialog opens and whether or not the
     * deletion is confirmed.
     */
    @Override
    public void onClick(View v) {
        // Post a scan start event
        BusHolder.getBus().c(new ScanStartEvent());

        // Confirm
        String message = String.format(owner.context.getResources().getString(R.string.md_delete_barcode_format), barcode);
        // The barcode fills the message format so the user sees which record will be removed;
        // deleteRecord runs only from DeleteDialogCallback.
        l dialog = new l(owner.context)
                .a(R.string.md_delete_record)
                .d(R.drawable.ic_action_delete_grey600_48dp)
                .e()
                .c(R.color.grey_600)
                .b(message)
                .f(android.R.string.yes)
                .k(android.R.string.no)
                .h(R.color.colorPrimaryDark)
                .j(R.color.colorPrimaryDark)
                .a(new DeleteDialogCallback(this));

        f materialDialog = dialog.f();
        materialDialog.show();
    }
}
