/*
 * Holds the key and value text views of one result info row, looked up once by id; a layout
 * without one of these ids leaves that field null.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrivik.ecscanner.R;

/**
 * RecyclerView ViewHolder for Info Lists
 */
public class ResultInfoViewHolder extends RecyclerView.ViewHolder {

    // Holders
    public TextView keyView;
    public TextView valueView;


    public ResultInfoViewHolder(View itemView) {
        super(itemView);
        keyView = (TextView) itemView.findViewById(R.id.result_info_key);
        valueView = (TextView) itemView.findViewById(R.id.result_info_value);
    }
}
