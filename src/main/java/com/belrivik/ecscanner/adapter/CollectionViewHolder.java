/*
 * Holds the child views of one scan collection row, found once by id in the inflated row so that
 * each bind can set them without searching the view tree again; a layout without one of these ids
 * leaves that field null.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.ecscanner.R;

/**
 * RecyclerView ViewHolder for Scan Collection store
 */
class CollectionViewHolder extends RecyclerView.ViewHolder {

    // Images
    ImageView scanImage;

    // Key/value attributes
    TextView barcodeView;
    TextView formatView;
    TextView updatedView;
    TextView rowIdView;

    /**
     * CollectionAdapter replaces the click listeners on these buttons each time the row is bound.
     */
    ImageButton deleteButton;
    ImageButton shareButton;


    public CollectionViewHolder(View itemView) {
        super(itemView);

        scanImage = (ImageView) itemView.findViewById(R.id.scan_image);
        barcodeView = (TextView) itemView.findViewById(R.id.barcode);
        formatView = (TextView) itemView.findViewById(R.id.barcode_format);
        updatedView = (TextView) itemView.findViewById(R.id.last_updated);
        rowIdView = (TextView) itemView.findViewById(R.id.row_id);

        deleteButton = (ImageButton) itemView.findViewById(R.id.button_delete);
        shareButton = (ImageButton) itemView.findViewById(R.id.button_share);
    }
}
