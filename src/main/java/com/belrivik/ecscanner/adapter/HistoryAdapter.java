/*
 * Binds scan-history rows from the inherited cursor into HistoryViewHolder rows and carries out
 * actions for them. Each bind reads the current row's barcode, format, type, timestamp, _id and
 * collection_id. It tints the favourite button by whether collection_id is set, loads an icon
 * keyed by _id and attaches four listeners that capture this adapter and that row's values.
 * HistoryMenuItemListener calls back into shareBySms and sendEmail. addToCollection and
 * deleteRecord change collection rows through the content resolver of the stored context.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.core.util.BrowserLauncher;
import com.belrivik.ecscanner.core.util.DateFormatter;
import com.belrivik.ecscanner.model.DatabaseProvider;

import java.util.Date;

/**
 * The history adapter.
 */
public class HistoryAdapter extends CursorRecyclerAdapter {

    /** Context. */
    Context context;

    // -----------------------------------------------------------------------//
    // Constructors
    // -----------------------------------------------------------------------//

    /**
     * public HistoryAdapter(Context context, Cursor cursor) constructor.
     *
     * @param context
     *            the context
     */
    public HistoryAdapter(Context context, Cursor cursor) {
        // context is assigned only after the base constructor returns, so nothing the base
        // constructor runs may use it.
        super(cursor);
        this.context = context;
    }

    // -----------------------------------------------------------------------//
    // Private Methods
    // -----------------------------------------------------------------------//

    /**
     * Add to collection.
     *
     * @param id
     *            the scan item id
     * @param barcode
     *            the barcode
     */
    void addToCollection(int id, String barcode) {
        // The insert runs only when fewer than 20 collection rows hold a different barcode.
        // Otherwise a dialog explains the limit.
        if (isBelowLimit(barcode)) {
            // The scan item id is the last path segment, for example id 42 gives
            // moveToCollectionUri/42. The insert passes no values, so the id travels only in the
            // URI.
            Uri uri = Uri.withAppendedPath(DatabaseProvider.moveToCollectionUri, Integer.toString(id));
            Uri result = context.getContentResolver().insert(uri, null);
            result.getLastPathSegment().contentEquals("success");
        } else {
            // The 20 formatted into the message must match the cap tested in isBelowLimit.
            String message = String.format(
                    context.getResources().getString(R.string.collection_items_limit_exceed),
                    20);
            showDialog(message, context.getResources().getString(R.string.limit_exceed_dialog_title));
        }
    }

    /**
     * Show dialog.
     *
     * @param message
     *            the message
     * @param title
     *            the title
     */
    private void showDialog(String message, String title) {
        // A single OK button with no callback, so pressing it only dismisses the dialog.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(android.R.string.ok)
                .build()
                .show();
    }

    /**
     * Checks if is below limit.
     *
     * @param barcode
     *            the barcode
     * @return true, if is below limit
     */
    private boolean isBelowLimit(String barcode) {
        // The count(*) query with barcode <> ? leaves out entries that have the same barcode. For
        // example, 20 collection rows, one with this barcode, count as 19 and pass.
        Cursor cursor = null;

        String[] projection = new String[] { "count(*)" };

        String conditional = "barcode <> ?";
        String[] params = { barcode };

        cursor = context.getContentResolver().query(
                DatabaseProvider.scanCollectionUri,
                projection,
                conditional,
                params,
                null);

        // An aggregate query returns one row, so moveToFirst positions the cursor on the count
        // before column 0 is read.
        cursor.moveToFirst();

        int count = cursor.getInt(0);
        cursor.close();

        // The comparison is strict: 19 other entries pass, and 20 block the add.
        return count < 20;
    }

    /**
     * Delete record.
     *
     * @param id
     *            the collection item id
     */
    void deleteRecord(int id) {
        // The id here is a collection row _id in scanCollectionUri, not a scan item id.
        context.getContentResolver().delete(DatabaseProvider.scanCollectionUri,
                "_id = ?",
                new String[]{Integer.toString(id)});
    }

    // -----------------------------------------------------------------------//
    // Public Methods
    // -----------------------------------------------------------------------//

    /**
     * Share by sms.
     *
     * @param barcode
     *             the barcode
     */
    void shareBySms(String barcode) {

        // ACTION_SENDTO with a bare smsto: address leaves the recipient to the SMS app. The
        // sms_body extra carries the formatted text.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", String.format(
                context.getResources().getString(R.string.sms_message_format),
                barcode));

        this.context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder class, which is what lets bindViewHolder cast it.
        return createHistoryHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The base onBindViewHolder has already moved the cursor to the row's position before
        // calling this.
        bindHistoryRow((HistoryViewHolder) holder, cursor);
    }

    public void bindHistoryRow(HistoryViewHolder holder, Cursor cursor) {
        if (cursor != null) {
            int index = 0;

            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));

            String barcodeFormat = cursor.getString(cursor.getColumnIndex("barcode_format"));
            String barcodeType = cursor.getString(cursor.getColumnIndex("barcode_type"));

            Date lastUpdated = DateFormatter.parse(
                    cursor.getString(cursor.getColumnIndex("last_updated")));
            // collectionItemId goes to the favourite listener together with the collected flag
            // computed below.
            int collectionItemId = cursor.getInt(cursor.getColumnIndex("collection_id"));

            int id = cursor.getInt(cursor.getColumnIndex("_id"));

            // getPosition is zero-based. It is shifted by one for display.
            index = cursor.getPosition();

            /**
             * Check if record belong to Favourite/Collection.
             */
            boolean collected = !cursor.isNull(cursor.getColumnIndex("collection_id"));

            /**
             * Set ImageButton (favourite) color.
             */
            int btnColor = collected ? context.getResources().getColor(R.color.red_800) : context.getResources()
                    .getColor(R.color.grey_600);
            // mutate gives this button its own drawable state, so the tint does not spread to
            // other rows sharing the same resource. SRC_ATOP keeps the icon's shape.
            Drawable drawable = holder.favouriteButton.getDrawable();
            drawable = drawable.mutate();
            drawable.setColorFilter(btnColor, PorterDuff.Mode.SRC_ATOP);

            holder.barcodeText.setText(barcode);
            holder.formatText.setText(barcodeFormat);
            holder.dateText.setText(DateFormatter.format(lastUpdated));

            /**
             * Set small image icon for each record.
             */
            Uri.Builder builder = new Uri.Builder();
            // Builds a db-scheme image key ending in ScanItems/<_id>. For example _id 7 gives a
            // path ending /ScanItems/7, which the shared ImageLoader loads into scanImage.
            builder.scheme("db")
                    .authority("com.belrivik.ecscanner")
                    .appendPath("ScanItems")
                    .appendPath(Integer.toString(id));

            Uri imageUri = builder.build();
            ImageLoader.getInstance().displayImage(imageUri.toString(), holder.scanImage);

            /**
             * Show the row position as "position/count".
             */
            String formattedRowId = String.format("%s/%s", index + 1, cursor.getCount());
            // With row position 2 of 10 this shows 3/10.
            holder.rowIdText.setText(formattedRowId);

            /**
             * Add onClick listener.
             */
            View.OnClickListener topLevelPopupListener = new HistoryMenuClickListener(this, barcode);

            // New listeners are made on every bind, so a recycled holder never keeps listeners
            // that capture another row's values.
            View.OnClickListener deleteClickListener = new HistoryDeleteClickListener(this, barcode, id);

            View.OnClickListener addToCollectionClickListener = new FavouriteClickListener(this, barcode, collected,
                    collectionItemId, id);

            // remark is passed as null because history rows do not read a remark column.
            View.OnClickListener rowObjectClickListener = new HistoryOpenClickListener(this, id, barcode,
                    barcodeFormat, barcodeType, null);

            /**
             * Assign click listener to created view holder.
             */
            holder.scanImage.setOnClickListener(rowObjectClickListener);
            // The image opens the result screen, "more" opens the share popup, and the delete and
            // favourite buttons get their own listeners.
            holder.moreButton.setOnClickListener(topLevelPopupListener);
            holder.deleteButton.setOnClickListener(deleteClickListener);
            holder.favouriteButton.setOnClickListener(addToCollectionClickListener);
        }
    }

    /**
     * Send email.
     *
     */
    public void sendEmail(String barcode) {
        Resources res = context.getResources();
        String subject = res.getString(R.string.email_subject);
        // The email body reuses the SMS message format. A null recipient is passed to
        // BrowserLauncher.
        String body = String.format(res.getString(R.string.sms_message_format), barcode);

        BrowserLauncher.sendEmail(context, null, subject, body);
    }

    // -----------------------------------------------------------------------//
    // Initiate View Holder
    // -----------------------------------------------------------------------//
    /**
     * Creates the history holder.
     *
     * @param parent
     *            the parent
     * @param viewType
     *            the view type
     * @return the history view holder
     */
    public HistoryViewHolder createHistoryHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = inflater.inflate(R.layout.row_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

}
