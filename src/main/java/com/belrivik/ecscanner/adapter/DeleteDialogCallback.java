package com.belrivik.ecscanner.adapter;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.m;

class DeleteDialogCallback extends m {
    final DeleteClickListener owner;

    DeleteDialogCallback(DeleteClickListener owner) {
        this.owner = owner;
    }

    /**
     * Deletes by the id captured at bind time, even if the list changed while the dialog was open.
     */
    @Override
    public void b(f materialDialog) {
        owner.owner.deleteRecord(owner.id);
    }
}
