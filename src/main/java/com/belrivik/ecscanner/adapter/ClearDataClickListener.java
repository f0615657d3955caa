package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.belrivik.ecscanner.R;

class ClearDataClickListener implements View.OnClickListener {
    final SettingsAdapter owner;
    final String value;
    /**
     * Holds the preference array id, not an adapter position; ClearDataCallback hands it to
     * clearData as the clear type.
     */
    final int position;

    ClearDataClickListener(SettingsAdapter owner, String value, int position) {
        this.owner = owner;
        this.value = value;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        String title = String.format(owner.context.getResources().getString(R.string.settings_category_clear_data));
        // The clicked view goes to the callback so clearData can show its Snackbar from it;
        // nothing is cleared unless ClearDataCallback runs.
        l dialog = new l(owner.context)
                .a(title)
                .d(R.drawable.ic_action_delete_grey600_24dp)
                .e()
                .c(R.color.grey_600)
                .b(value)
                .f(android.R.string.yes)
                .k(android.R.string.no)
                .h(R.color.teal_800)
                .j(R.color.teal_800)
                .a(new ClearDataCallback(this, v));

        f materialDialog = dialog.f();
        materialDialog.show();

    }
}
