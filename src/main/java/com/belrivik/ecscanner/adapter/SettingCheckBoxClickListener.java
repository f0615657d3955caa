/*
 * Handles a tap on a setting's checkbox: it reads the box's new checked state and shows the
 * matching option text in the row summary. Unless the adapter's suppressSave flag is set, it then
 * stores the state as 1 or 0 through saveSetting.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.belrivik.ecscanner.util.ResourceUtils;

class SettingCheckBoxClickListener implements View.OnClickListener {
    final SettingsAdapter owner;
    final SettingViewHolder holder;
    final int resourceId;
    final int type;
    final String key;

    SettingCheckBoxClickListener(SettingsAdapter owner, SettingViewHolder holder, int resourceId, int type, String key) {
        this.owner = owner;
        this.holder = holder;
        this.resourceId = resourceId;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox) v;
        boolean checked = box.isChecked();

        String newValue = ResourceUtils.getArrayItemByFlag(owner.context, null, resourceId, checked);
        holder.summaryView.setText(newValue);
        if (!owner.suppressSave) {
            // saveSetting stores checkbox settings as value > 0, so 1 is saved as true.
            int flag = checked ? 1 : 0;
            owner.saveSetting(owner.context, type, key, holder.summaryView, resourceId, flag);
        }
    }
}
