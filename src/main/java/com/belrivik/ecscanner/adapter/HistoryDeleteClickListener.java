/*
 * Click handler for a history row's delete control. It shows a yes/no dialog with the row's
 * barcode in the message. The deletion itself is left to DeleteConfirmCallback, which receives
 * this listener and the tapped view.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.R;

/**
 * Asks for confirmation before deleting. id is the scan item's _id; barcode only appears in the
 * messages.
 */
class HistoryDeleteClickListener implements View.OnClickListener{
    final HistoryAdapter adapter;
    final String barcode;
    final int id;
    /**
     * One listener is made per bound row, and id and barcode are fixed at that point.
     */
    HistoryDeleteClickListener(HistoryAdapter adapter, String barcode, int id) {
        this.adapter = adapter;
        this.barcode = barcode;
        this.id = id;
    }

    @Override
    public void onClick(final View v) {
        String format = adapter.context.getResources().getString(R.string.md_delete_barcode_format);
        // Built before the dialog so the message names the barcode about to be deleted; it is
        // final because it is fixed for this dialog.
        final String message = String.format(format, barcode);
        // The tapped view is handed to the callback so the snackbar has an anchor after the dialog
        // closes.
        new MaterialDialog.Builder(adapter.context)
                .title(R.string.md_delete_record)
                .iconRes(R.drawable.ic_action_delete_grey600_48dp)
                .limitIconToDefaultSize()
                .titleColorRes(R.color.grey_600)
                .content(message)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .positiveColorRes(R.color.colorPrimaryDark)
                .negativeColorRes(R.color.colorPrimaryDark)
                .callback(new DeleteConfirmCallback(this, v))
                .build()
                .show();
    }
}
