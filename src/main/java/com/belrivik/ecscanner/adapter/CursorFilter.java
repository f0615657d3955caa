/*
 * Adapts a CursorSource to Android's Filter. runQuery builds a cursor for the constraint on the
 * worker thread, and publishResults hands that cursor to changeCursor on the same source.
 */
package com.belrivik.ecscanner.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters an adapter's rows: the query runs off the main thread, and the resulting cursor then
 * replaces the adapter's cursor.
 */
class CursorFilter extends Filter {
    final CursorSource source;

    CursorFilter(CursorSource source) {
        this.source = source;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.source.runQuery(constraint);
        FilterResults results = new FilterResults();
        // A null cursor leaves count at 0 and values null, which publishResults then ignores, so
        // the adapter keeps its current rows.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A query that gives back the current cursor changes nothing.
        Cursor cursor = (Cursor) results.values;
        if (cursor != null && cursor != this.source.getCursor()) {
            this.source.changeCursor(cursor);
        }
    }
}
