package com.belrivik.ecscanner.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanEntry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Photo activity: Show the associated photo of given 
 * scanning entry
 * 
 **/
public class PhotoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this comes first, before
		// super.onCreate and setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        final String resultJSON = extras.getString(IntentExtras.EXTRA_JSON);
		Gson gson = new GsonBuilder().create();
		ScanEntry resultToRead = gson.fromJson(resultJSON,
				ScanEntry.class);

		setContentView(R.layout.activity_photo_display);

		final ImageViewTouch image = (ImageViewTouch) findViewById(R.id.image);

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("db").authority("com.belrivik.ecscanner")
				.appendPath(resultToRead.getBarcode())
				.appendPath(Integer.toString(resultToRead.getId()));

		String imageUri = uriBuilder.build().toString();
        ImageLoader.getInstance().displayImage(imageUri, image);
		
		// FIT_TO_SCREEN scales the image so all of it fits inside the view.
		image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

	}

}
