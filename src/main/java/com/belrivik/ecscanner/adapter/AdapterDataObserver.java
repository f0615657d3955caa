/*
 * Relays a cursor's data-set events to its CursorRecyclerAdapter. A change marks the cursor valid
 * and refreshes every row. An invalidation marks it invalid and reports rows removed.
 */
package com.belrivik.ecscanner.adapter;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

    AdapterDataObserver(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        // The flag is set before notifying because getItemCount and onBindViewHolder read it
        // during the refresh.
        this.adapter.cursorValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        this.adapter.cursorValid = false;
        this.adapter.notifyItemRangeRemoved(0, this.adapter.getItemCount());
    }
}
