/*
 * Holds the log row's circular icon and four TextViews, found once by id in row_log. LogAdapter
 * fills them on every bind.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrivik.ecscanner.R;
import com.github.siyamed.shapeimageview.CircularImageView;

class LogViewHolder extends RecyclerView.ViewHolder {
    CircularImageView icon;
    TextView barcodeText;
    TextView formatText;
    TextView rowIdText;
    TextView dateText;

    public LogViewHolder(View itemView) {
        super(itemView);

        // The cast requires the icon view in row_log to be a CircularImageView.
        icon = (CircularImageView) itemView.findViewById(R.id.icon);
        barcodeText = (TextView) itemView.findViewById(R.id.barcode);
        formatText = (TextView) itemView.findViewById(R.id.barcode_format);
        rowIdText = (TextView) itemView.findViewById(R.id.row_id);
        dateText = (TextView) itemView.findViewById(R.id.last_updated);
    }
}
