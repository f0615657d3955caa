/*
 * Click handler for a clear-data settings row that shows a yes/no confirmation dialog titled with
 * the clear-data category and carrying the option text as its body. Nothing is deleted here; only
 * the positive button, through ClearDataCallback, calls clearData with this listener's clearType
 * and the tapped view.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.R;

class ClearDataClickListener implements View.OnClickListener {
    final SettingsAdapter owner;
    /**
     * Option text from the settings row, shown as the dialog body.
     */
    final String value;
    /**
     * The preference array id; ClearDataCallback hands it to clearData.
     */
    final int clearType;

    ClearDataClickListener(SettingsAdapter owner, String value, int clearType) {
        this.owner = owner;
        this.value = value;
        this.clearType = clearType;
    }

    @Override
    public void onClick(View v) {

        String title = String.format(owner.context.getResources().getString(R.string.settings_category_clear_data));
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(owner.context)
                .title(title)
                .iconRes(R.drawable.ic_action_delete_grey600_24dp)
                .limitIconToDefaultSize()
                .titleColorRes(R.color.grey_600)
                .content(value)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .positiveColorRes(R.color.teal_800)
                .negativeColorRes(R.color.teal_800)
                .callback(new ClearDataCallback(this, v));

        MaterialDialog materialDialog = dialog.build();
        materialDialog.show();

    }
}
