/*
 * Looks up the heading and body TextViews once per inflated row, so that binding only sets their
 * text.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrivik.ecscanner.R;

public class HintInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView heading;
    public TextView bodyText;

    public HintInfoViewHolder(View itemView) {
        super(itemView);
        heading = (TextView) itemView.findViewById(R.id.heading);
        bodyText = (TextView) itemView.findViewById(R.id.body_text);
    }
}
