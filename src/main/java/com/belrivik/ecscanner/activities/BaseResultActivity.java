package com.belrivik.ecscanner.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanEntry;
import com.belrivik.ecscanner.model.ScanResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Basic class for result activities
 *
 **/
public class BaseResultActivity extends AppCompatActivity {

    /**
     * Builds a ScanEntry from the id and the image table and passes it as JSON under EXTRA_JSON.
     * PhotoActivity reads it back with the same key and class.
     */
    protected void openPhotoActivity(Context context, Integer entryID, String table) {
		ScanEntry mEntry = new ScanEntry(entryID, table);
		Gson gson = new GsonBuilder().create();
		Intent mIntent = new Intent(context, PhotoActivity.class);
		mIntent.putExtra(IntentExtras.EXTRA_JSON, gson.toJson(mEntry));
		context.startActivity(mIntent);
	}
    
	/**
	 * Subclasses fill the screen here. It is called once in onCreate after setContentView, so
	 * views can be looked up.
	 */
	protected void bindResult(final ScanResult result) {
		// Default does nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_result);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // The intent must carry extras with EXTRA_JSON, or getExtras returns null for a bare
        // intent.
        final String resultJSON = extras.getString(IntentExtras.EXTRA_JSON);

		final Gson gson = new GsonBuilder().create();

		ScanResult resultToShow = gson.fromJson(resultJSON, ScanResult.class);
		bindResult(resultToShow);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		
		switch (item.getItemId()) {
			// Up closes this screen instead of starting a parent activity.
			case android.R.id.home:

				finish();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;

		}

		return handled;
	}
	
}
