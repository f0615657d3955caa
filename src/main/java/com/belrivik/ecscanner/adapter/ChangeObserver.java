/*
 * Relays content-change notices for a watched cursor to its CursorRecyclerAdapter.
 */
package com.belrivik.ecscanner.adapter;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards content changes of the adapter's cursor to CursorRecyclerAdapter.onContentChanged.
 */
class ChangeObserver extends ContentObserver {
    final CursorRecyclerAdapter adapter;

    ChangeObserver(CursorRecyclerAdapter adapter) {
        // A Handler made without a Looper uses the constructing thread's Looper, so onChange is
        // delivered on that thread.
        super(new Handler());
        this.adapter = adapter;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.adapter.onContentChanged();
    }
}
