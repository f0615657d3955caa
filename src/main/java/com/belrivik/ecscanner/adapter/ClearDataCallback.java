/*
 * Runs when the clear-data confirmation is accepted: it asks the SettingsAdapter behind the owning
 * listener to clear the data named by its clearType, using the tapped view to anchor the Snackbar.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ClearDataCallback extends MaterialDialog.ButtonCallback {
    final ClearDataClickListener owner;
    final View view;

    ClearDataCallback(ClearDataClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        owner.owner.clearData(owner.clearType, view);
    }
}
