/*
 * Binds rows of the scan collection from a database cursor into RecyclerView rows. Each row shows
 * the barcode, its format, the last update time, a one-based position counter and an image that
 * ImageLoader loads from a db-scheme URI keyed by the row's _id. Per-row listeners hold the row's
 * id and barcode and call back into this adapter: a confirmed delete ends in deleteRecord, the
 * share popup ends in sendSms or shareByEmail, and tapping the image opens the result screen. The
 * context given at construction serves every resource lookup, the content resolver and activity
 * starts.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.core.util.BrowserLauncher;
import com.belrivik.ecscanner.core.util.DateFormatter;
import com.belrivik.ecscanner.model.DatabaseProvider;

import java.util.Date;

/**
 * Barcode Collection Cursor Adapter
 */
public class CollectionAdapter extends CursorRecyclerAdapter {

    /**
     * Used for resources, the content resolver and starting activities; the row listeners reach it
     * through their owner field.
     */
    Context context;

    public CollectionAdapter(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }


    /**
     * Opens messaging app to send scan results for sharing
     *
     * @param barcode text
     */
    void sendSms(String barcode) {

        // Add data to the intent, the receiving app will decide what to do with it.
        Intent sms = new Intent(Intent.ACTION_SENDTO);
        // An smsto: URI with no number leaves the choice of recipient to the messaging app.
        sms.setData(Uri.parse("smsto:"));
        sms.putExtra("sms_body", String.format(context.getResources().getString(R.string.sms_message_format), barcode));
        context.startActivity(sms);
    }

    /**
     * Removes a record from the scan result collection
     *
     * @param id collection record id
     */
    void deleteRecord(int id) {
        // Deletes only the row whose _id matches; the id is bound through the selection argument
        // as a string.
        context.getContentResolver().delete(
                DatabaseProvider.scanCollectionUri,
                "_id = ?",
                new String[]{Integer.toString(id)}
        );
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder row, Cursor cursor) {
        bindCollectionRow((CollectionViewHolder) row, cursor);
    }

    public void bindCollectionRow(CollectionViewHolder row, Cursor cursor) {
        // With a null cursor nothing is set, so a recycled row keeps whatever it showed before.
        if (cursor != null) {
            // Extract properties from cursor
            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
            String format = cursor.getString(cursor.getColumnIndex("barcode_format"));
            String type = cursor.getString(cursor.getColumnIndex("barcode_type"));
            Date updated = DateFormatter.parse(cursor.getString(cursor.getColumnIndex("last_updated")));
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int rowId = cursor.getPosition();
            int rowCount = cursor.getCount();

            // Populate fields with extracted properties
            row.barcodeView.setText(barcode);
            row.formatView.setText(format);
            row.updatedView.setText(DateFormatter.format(updated));
            Uri imageUri = new android.net.Uri.Builder()
                    .scheme("db")
                    .authority("com.belrivik.ecscanner")
                    .appendPath("ScanCollection")
                    .appendPath(Integer.toString(id))
                    .build();
            ImageLoader.getInstance().displayImage(imageUri.toString(), row.scanImage);
            // Cursor position is zero-based and one is added, so the first of five rows reads 1/5.
            String position = String.format("%s/%s", rowId + 1, rowCount);
            row.rowIdView.setText(position);

            // Context menu buttons
            DeleteClickListener deleteListener = new DeleteClickListener(this, barcode, id);
            // Listeners are created on every bind so that a recycled holder carries this row's id
            // and barcode, not those of an earlier row.
            row.deleteButton.setOnClickListener(deleteListener);

            ShareMenuClickListener shareListener = new ShareMenuClickListener(this, barcode);
            row.shareButton.setOnClickListener(shareListener);

            // Open result details
            ResultOpenClickListener openListener = new ResultOpenClickListener(this, id, barcode, format, type, null);
            // The image is the tap target for opening details; no extra data is passed, so extra
            // is null.
            row.scanImage.setOnClickListener(openListener);
        }
    }


    /**
     * Opens an email client
     */
    public void shareByEmail(String barcode) {
        String subject = context.getResources().getString(R.string.email_subject);
        String message = String.format(context.getResources().getString(R.string.sms_message_format), barcode);
        BrowserLauncher.sendEmail(context, null, subject, message);
    }


    /**
     * Create a new {@link CollectionViewHolder}
     */
    public CollectionViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_collection, parent, false);
        return new CollectionViewHolder(v);
    }

}
