package com.belrivik.ecscanner.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * A {@link RecyclerView.Adapter} class backed by a {@link Cursor}. The {@link Cursor} must include
 * a column named "_id" or this class will not work.
 *
 * <p/>
 * Subclasses must implement {@link #bindViewHolder(RecyclerView.ViewHolder, Cursor)} to populate
 * the item views with data.
 *
 * @param <VH> A class that extends ViewHolder that will be used by the adapter.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, CursorSource {

    private CursorFilter cursorFilter;

    private FilterQueryProvider filterQueryProvider;

    /**
     * Package-private so AdapterDataObserver can set it from cursor callbacks. While false,
     * getItemCount reports 0 even if a cursor is held.
     */
    boolean cursorValid;

    private Cursor cursor;

    /**
     * Index of the "_id" column in the current cursor, or -1 while there is no cursor.
     */
    private int idColumn;

    private ChangeObserver changeObserver;

    private DataSetObserver dataSetObserver;

    /**
     * A null cursor is allowed; the adapter then starts invalid with zero items until a cursor is
     * swapped in.
     */
    public CursorRecyclerAdapter(Cursor cursor) {
        initCursor(cursor);
    }

    @Override
    public int getItemCount() {
        // Reports zero for a missing or invalidated cursor, so RecyclerView never asks to bind
        // rows that cannot be read.
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Without a provider, filtering ignores the constraint and returns the current cursor
        // unchanged.
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return cursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItemCount is 0 while invalid, so a bind request in that state is an error and not a
        // row to skip.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindViewHolder(holder, cursor);
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public long getItemId(int position) {
        // Returns 0 for a missing or invalid cursor and for a position the cursor cannot reach, so
        // 0 also means "no id".
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0;
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The replaced cursor is closed here. Callers that still need it should use swapCursor.
        // Passing the current cursor returns null, so the live cursor is never closed.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a non-null cursor has no "_id"
     * column. Both observers are created even for a null cursor, so a later swapCursor can
     * register them.
     */
    void initCursor(Cursor c) {
        boolean cursorPresent = c != null;
        cursor = c;
        cursorValid = cursorPresent;
        idColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        changeObserver = new ChangeObserver(this);
        dataSetObserver = new AdapterDataObserver(this);

        if (cursorPresent) {
            if (changeObserver != null) {
                c.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                c.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Same instance: observers stay as they are and nothing is notified. Returning null keeps
        // changeCursor from closing it.
        if (newCursor == cursor) {
            return null;
        }

        Cursor oldCursor = cursor;
        int oldCount = getItemCount();
        // The old cursor drops both observers first, so its later changes no longer reach this
        // adapter.
        if (oldCursor != null) {
            if (changeObserver != null) {
                oldCursor.unregisterContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }

        cursor = newCursor;

        if (newCursor != null) {
            if (changeObserver != null) {
                newCursor.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                newCursor.registerDataSetObserver(dataSetObserver);
            }

            // Throws IllegalArgumentException if the new cursor has no "_id" column.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            cursorValid = false;
            // notify the observers that the old cursor's rows are gone
            notifyItemRangeRemoved(0, oldCount);
        }

        return oldCursor;
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onContentChanged() {
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and then reused for every later call.
        if (cursorFilter == null) {
            cursorFilter = new CursorFilter(this);
        }
        return cursorFilter;
    }

}
