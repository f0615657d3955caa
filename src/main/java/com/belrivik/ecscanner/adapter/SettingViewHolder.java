/*
 * Holds the heading, summary and checkbox views of one settings row, looked up once by id; a
 * layout without one of these ids leaves that field null.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrivik.ecscanner.R;

public class SettingViewHolder extends RecyclerView.ViewHolder {

    TextView headingView;
    TextView summaryView;
    CheckBox checkBox;

    public SettingViewHolder(View v) {
        super(v);
        headingView = (TextView) v.findViewById(R.id.item_heading);
        summaryView = (TextView) v.findViewById(R.id.item_summary);
        checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
    }

}
