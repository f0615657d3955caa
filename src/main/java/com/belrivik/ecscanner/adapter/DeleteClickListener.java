/*
 * Click handler for a collection row's delete button: it posts a ScanStartEvent on the shared bus,
 * then shows a confirmation dialog that names the barcode. Only the positive button, through
 * DeleteDialogCallback, removes the record with this id via CollectionAdapter.deleteRecord.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.event.ScanStartEvent;
import com.belrivik.ecscanner.util.BusHolder;

class DeleteClickListener implements View.OnClickListener {
    final CollectionAdapter owner;
    final String barcode;
    /**
     * _id of the collection record; DeleteDialogCallback reads it after confirmation.
     */
    final int id;

    DeleteClickListener(CollectionAdapter owner, String barcode, int id) {
        this.owner = owner;
        this.barcode = barcode;
        this.id = id;
    }

    /**
     * The event is posted before the dialog appears, so subscribers receive it even when the user
     * then declines.
     */
    @Override
    public void onClick(View v) {
        // Post a scan start event
        BusHolder.getBus().post(new ScanStartEvent());

        // Confirm
        String message = String.format(owner.context.getResources().getString(R.string.md_delete_barcode_format), barcode);
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(owner.context)
                .title(R.string.md_delete_record)
                .iconRes(R.drawable.ic_action_delete_grey600_48dp)
                .limitIconToDefaultSize()
                .titleColorRes(R.color.grey_600)
                .content(message)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .positiveColorRes(R.color.colorPrimaryDark)
                .negativeColorRes(R.color.colorPrimaryDark)
                .callback(new DeleteDialogCallback(this));

        MaterialDialog materialDialog = dialog.build();
        materialDialog.show();
    }
}
