/*
 * Result screen for a scanned item. BaseResultActivity deserializes the ScanResult and calls
 * bindResult, which builds the same header as the collection screen from the ScanItems table. It
 * attaches a photo listener and a link listener, then lists the info rows: barcode, subtitle, the
 * parser's rows and a divider. A scan-log section follows with one dated row for each log entry of
 * the same barcode and format, newest first, closed by a second divider.
 */
package com.belrivik.ecscanner.activities;

import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.ResultInfoAdapter;
import com.belrivik.ecscanner.core.util.DateFormatter;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.InfoItem;
import com.belrivik.ecscanner.model.ScanResult;
import com.belrivik.ecscanner.f.ResultParserFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanResultActivity extends BaseResultActivity {

	private static final String logTag = ScanResultActivity.class
			.getSimpleName();

	@Override
	protected void bindResult(ScanResult result) {

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final ResultViews views = new ResultViews(this);

		final String barcodeFormat = result.getBarcodeFormat();
		// "EAN_13" becomes the title "EAN 13".
		views.collapsingToolbar.setTitle(barcodeFormat.replace("_", " "));
		
		final String barcode = result.getBarcode();
		final String barcodeType = result.getBarcodeType();
		final Integer entryID = result.getId();

		// Clicking the header image opens the photo screen through this listener, built with the
		// full result.
		ScanItemsPhotoListener photoListener = new ScanItemsPhotoListener(this,
				result);
		
		views.imageView.setOnClickListener(photoListener);

		ScanResultLinkListener searchListener = new ScanResultLinkListener(this,
				barcode, result);
		views.fabSearch.setOnClickListener(searchListener);

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("db").authority("com.belrivik.ecscanner")
				.appendPath("ScanItems").appendPath(Integer.toString(entryID));

		String imageUri = uriBuilder.build().toString();
        ImageLoader.getInstance().displayImage(imageUri, views.imageView);

		List<InfoItem> itemList = new ArrayList<>();
		itemList.add(new InfoItem(R.id.result_info_barcode, 
				this.getResources().getString(R.string.title_barcode_data), barcode));
		itemList.add(new InfoItem(R.id.result_info_subtitle, 
				this.getResources().getString(R.string.title_more), null));
		
		// The parser is chosen from barcode and type and adds its own rows after the subtitle.
		ResultParserFactory.create(barcode, barcodeType).populate(barcode,
				itemList);

		// This one divider instance goes into the list twice: after the parser rows and again
		// after the log rows.
		InfoItem dividerItem = new InfoItem(R.id.result_info_divider, null,
				null);
		itemList.add(dividerItem);
		
		// Add scan log to result activity
		itemList.add(new InfoItem(R.id.result_info_subtitle, 
				this.getResources().getString(R.string.title_scan_log), null));

		// The log is matched on barcode and format, not type, and sorted by last_updated
		// descending so the newest scan comes first.
		final String[] projection = { "_id", "barcode", "barcode_format",
				"last_updated" };
		final String selectionClause = "barcode = ? and barcode_format = ?";
		final String[] args = { barcode, barcodeFormat };
		final Cursor cursor = getContentResolver().query(
				DatabaseProvider.scanLogUri, projection, selectionClause,
				args, "last_updated desc");

		// Populate items
		while (cursor.moveToNext()) {

			final String dbLastUpdated = cursor.getString(cursor
					.getColumnIndex("last_updated"));
			// The stored timestamp string is parsed to a Date and formatted again for display.
			final Date dbLastUpdatedDate = DateFormatter.parse(dbLastUpdated);
			final String formattedDate = DateFormatter
					.format(dbLastUpdatedDate);
			itemList.add(new InfoItem(R.id.result_info_log, null, formattedDate));

		}
		cursor.close();

		// Trailing divider after the log
		itemList.add(dividerItem);

		ResultInfoAdapter adapter = new ResultInfoAdapter(this, itemList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		// The row count depends on the parser and on the number of log entries, so the size is not
		// fixed.
		views.resultList.setHasFixedSize(false);
		views.resultList.setAdapter(adapter);
		views.resultList.setLayoutManager(layoutManager);

	}

}
