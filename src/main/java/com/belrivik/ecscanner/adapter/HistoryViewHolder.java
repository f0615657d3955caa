/*
 * Holds the history row's image, four text fields and three action buttons, each found once by id
 * in row_history. HistoryAdapter fills the texts and tint, and attaches a listener to the image
 * and to every button.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.ecscanner.R;

class HistoryViewHolder extends RecyclerView.ViewHolder {
    ImageView scanImage;
    TextView barcodeText;
    TextView formatText;
    TextView dateText;
    TextView rowIdText;
    ImageButton moreButton;
    ImageButton deleteButton;
    ImageButton favouriteButton;

    /**
     * A lookup returns null if the inflated layout lacks that id, and the cast fails if a view has
     * another type.
     */
    public HistoryViewHolder(View itemView) {
        super(itemView);

        scanImage = (ImageView) itemView.findViewById(R.id.scan_image);
        barcodeText = (TextView) itemView.findViewById(R.id.barcode);
        formatText = (TextView) itemView.findViewById(R.id.barcode_format);
        dateText = (TextView) itemView.findViewById(R.id.last_updated);
        rowIdText = (TextView) itemView.findViewById(R.id.row_id);

        moreButton = (ImageButton) itemView.findViewById(R.id.button_more);
        deleteButton = (ImageButton) itemView.findViewById(R.id.button_delete);
        favouriteButton = (ImageButton) itemView.findViewById(R.id.button_favourite);
    }
}
