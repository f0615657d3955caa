/*
 * On the dialog's positive button, deletes the collection record whose id the owning
 * DeleteClickListener holds, through its CollectionAdapter.
 */
package com.belrivik.ecscanner.adapter;

import com.afollestad.materialdialogs.MaterialDialog;

class DeleteDialogCallback extends MaterialDialog.ButtonCallback {
    final DeleteClickListener owner;

    DeleteDialogCallback(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        owner.owner.deleteRecord(owner.id);
    }
}
