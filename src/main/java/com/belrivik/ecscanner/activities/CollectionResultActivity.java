package com.belrivik.ecscanner.activities;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.ResultInfoAdapter;
import com.belrivik.ecscanner.model.InfoItem;
import com.belrivik.ecscanner.model.ScanResult;
import com.belrivik.ecscanner.f.ResultParserFactory;

import java.util.ArrayList;
import java.util.List;

public class CollectionResultActivity extends BaseResultActivity {
	
	private static final String logTag = CollectionResultActivity.class.getSimpleName();

	@Override
	protected void bindResult(ScanResult result) {
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final ResultViews views = new ResultViews(this);
		
		final String barcode = result.getBarcode();
		final String barcodeType = result.getBarcodeType();
		final Integer entryID = result.getId();
		
		final String barcodeFormat = result.getBarcodeFormat();
		// Underscores in the format name become spaces, so "QR_CODE" is shown as "QR CODE".
		views.collapsingToolbar.setTitle(barcodeFormat.replace("_", " "));
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("db")
            .authority("com.belrivik.ecscanner")
            .appendPath("ScanCollection")
            .appendPath(Integer.toString(entryID));
		
		String imageUri = uriBuilder.build().toString();
        ImageLoader.getInstance().displayImage(imageUri, views.imageView);
		
		final CollectionPhotoListener photoListener = new CollectionPhotoListener(this, result);
		final WebSearchListener searchListener = new WebSearchListener(this, barcode, result);
		
		views.imageView.setOnClickListener(photoListener);
		views.fabSearch.setOnClickListener(searchListener);
		
		List<InfoItem> itemList = new ArrayList<>();
		itemList.add(new InfoItem(R.id.result_info_barcode, "Barcode Data", barcode));
		// The subtitle row has a null value and heads the parser rows added next.
		itemList.add(new InfoItem(R.id.result_info_subtitle, getResources().getString(R.string.title_more), null));
		
		// Detail rows from the parser chosen for this barcode and type
		ResultParserFactory.create(barcode, barcodeType).populate(barcode, itemList);
		// Added after the parser has run, so the divider always closes the list, however many rows
		// the parser adds.
		itemList.add(new InfoItem(R.id.result_info_divider, null, null));
		
		final ResultInfoAdapter adapter = new ResultInfoAdapter(this, itemList);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		
		// The row count depends on the parser output, so the list is not declared fixed in size.
		views.resultList.setHasFixedSize(false);
		views.resultList.setAdapter(adapter);
		views.resultList.setLayoutManager(layoutManager);
	}

}
