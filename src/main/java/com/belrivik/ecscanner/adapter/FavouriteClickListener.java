/*
 * Click handler for a history row's favourite control; it calls back into HistoryAdapter to delete
 * or add the collection entry.
 */
package com.belrivik.ecscanner.adapter;

import android.view.View;

import com.belrivik.ecscanner.R;

/**
 * Toggles one row's favourite state: removes its collection entry when collected, otherwise tries
 * to add it.
 */
class FavouriteClickListener implements View.OnClickListener{
    final HistoryAdapter adapter;
    final String barcode;
    /**
     * Whether the row already had a collection entry when it was bound; this chooses the branch
     * taken in onClick.
     */
    final boolean hasCollection;
    final int collectionItemId;
    final int id;

    FavouriteClickListener(HistoryAdapter adapter, String barcode,
                           boolean collected, int collectionItemId, int id) {
        this.adapter = adapter;
        this.barcode = barcode;
        this.hasCollection = collected;
        this.collectionItemId = collectionItemId;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        String format = adapter.context.getResources().getString(R.string.md_insert_collection_barcode_format);
        String.format(format, barcode);

        // hasCollection and collectionItemId were captured at bind time. A second tap before the
        // row rebinds acts on the old state.
        if (hasCollection) {
            // Deletion goes by the collection entry's own id, not by the scan item's id.
            adapter.deleteRecord(collectionItemId);

        } else {
            // Adding goes by the scan item's id together with its barcode.
            adapter.addToCollection(id, barcode);
        }
    }
}
