/*
 * Binds log rows from the inherited cursor into LogViewHolder rows. Each bind reads the row's
 * timestamp, barcode, format, type, remark and parent_id, and numbers rows from the count
 * downward. A tap anywhere on a row opens the result screen for its parent scan item. The icon is
 * loaded from a URI keyed by parent_id.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.core.util.DateFormatter;

import java.util.Date;

/**
 * The log adapter.
 */
public class LogAdapter extends CursorRecyclerAdapter {

    /** Context. */
    Context context;

    // -----------------------------------------------------------------------//
    // Constructors
    // -----------------------------------------------------------------------//

    /**
     * public LogAdapter(Context context, Cursor cursor) constructor.
     *
     * @param context
     *            the context
     */
    public LogAdapter(Context context, Cursor cursor) {
        // The base constructor registers observers and needs an "_id" column. context is set only
        // afterwards.
        super(cursor);
        this.context = context;
    }

    // -----------------------------------------------------------------------//
    // Public Methods
    // -----------------------------------------------------------------------//

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLogHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cast holds because createLogHolder makes the holder for every view type.
        bindLogRow((LogViewHolder) holder, cursor);
    }

    public void bindLogRow(LogViewHolder holder, Cursor cursor) {

        if (cursor != null) {
            Date date = DateFormatter
                    .parse(cursor.getString(cursor.getColumnIndex("last_updated")));
            int index = cursor.getPosition();
            int count = cursor.getCount();
            // Rows are numbered downward: with 5 rows, position 0 shows 5/5 and position 4 shows
            // 1/5.
            String rowId = String.format("%s/%s", count - index, count);
            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
            String barcodeFormat = cursor.getString(cursor.getColumnIndex("barcode_format"));
            String barcodeType = cursor.getString(cursor.getColumnIndex("barcode_type"));
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            // parent_id, not this row's _id, identifies the scan item to open and the icon to
            // show.
            Integer parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));

            holder.rowIdText.setText(rowId);
            holder.barcodeText.setText(barcode);
            holder.formatText.setText(barcodeFormat);
            holder.dateText.setText(DateFormatter.format(date));

            View.OnClickListener rowObjectClickListener = new LogOpenClickListener(this, parentId, barcode,
                    barcodeFormat, barcodeType, remark);

            // The whole row view is clickable, and a new listener replaces any listener from
            // earlier binds of this holder.
            holder.itemView.setOnClickListener(rowObjectClickListener);

            Uri.Builder builder = new Uri.Builder();

            // The image key has the same form as in HistoryAdapter, so a log row and its parent
            // scan item share an icon URI.
            builder.scheme("db")
                    .authority("com.belrivik.ecscanner")
                    .appendPath("ScanItems")
                    .appendPath(Integer.toString(parentId));

            Uri imageUri = builder.build();
            ImageLoader.getInstance().displayImage(imageUri.toString(), holder.icon);

        }

    }

    public LogViewHolder createLogHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = inflater.inflate(R.layout.row_log, parent, false);
        return new LogViewHolder(itemView);
    }

}
