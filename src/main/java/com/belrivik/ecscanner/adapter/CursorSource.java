package com.belrivik.ecscanner.adapter;

import android.database.Cursor;

/**
 * Cursor source for adapters
 */
interface CursorSource {

    /**
     * Get the cursor backing the adapter data.
     */
    Cursor getCursor();

    /**
     * Change the cursor backing the adapter data.
     */
    void changeCursor(Cursor cursor);

    /**
     * Get a text representation of a row.
     *
     * @param cursor the cursor
     * @return a CharSequence representation
     */
    CharSequence convertToString(Cursor cursor);


    /**
     * Query for rows matching a constraint.
     *
     * @param constraint the constraint text being used to query the cursor
     * @return a cursor that has results for the "constraint" passed in.
     */
    Cursor runQuery(CharSequence constraint);

}
