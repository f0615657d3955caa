/*
 * Hosts one fragment chosen by the EXTRA_ID int that MainActivity.openActivity sends. The same id
 * is passed to setupTitle, and titleFor and showFragment both map it. Settings, about and hint
 * each have their own title and fragment. Any other id, including the default -1, gives an empty
 * title and an empty container.
 */
package com.belrivik.ecscanner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.fragment.AboutFragment;
import com.belrivik.ecscanner.fragment.HintFragment;
import com.belrivik.ecscanner.fragment.SettingsFragment;
import com.belrivik.ecscanner.model.IntentExtras;

public class OtherFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check intent extra to see what to do
		final Intent intent = this.getIntent();
		// -1 matches no resource id, so a missing extra leaves the screen blank instead of
		// throwing.
		final int extraID = intent.getIntExtra(IntentExtras.EXTRA_ID, -1);
		setContentView(R.layout.activity_other);

		// App title setup
		setupTitle(extraID);

		// Dynamic fragment showing here
		showFragment(extraID);
	}

	@Override
	protected String titleFor(int id) {
		// Starts empty, so an unknown id gives an empty string and never null.
		String title = "";
		switch (id) {
		case R.id.fragment_about:
			title = getResources().getString(R.string.drawer_about);
			break;
		case R.id.fragment_settings:
			title = getResources().getString(R.string.drawer_settings);
			break;
		case R.id.fragment_hint:
			title = getResources().getString(R.string.drawer_hint);
			break;
		}
		return title;
	}

	private void replaceFragment(Fragment fragment, String tag,
			int enterAnimation, int exitAnimation, int popEnterAnimation,
			int popExitAnimation) {

		// Replace without a back stack, so Back finishes the activity instead of leaving an empty
		// container.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(enterAnimation, exitAnimation,
						popEnterAnimation, popExitAnimation)
				.replace(R.id.container, fragment, tag).commit();
	}

	private void showFragment(int id) {

		Fragment toShow = null;

		switch (id) {
		case R.id.fragment_settings:
			toShow = SettingsFragment.newInstance();
			break;
		case R.id.fragment_about:
			toShow = AboutFragment.newInstance();
			break;
		case R.id.fragment_hint:
			toShow = HintFragment.newInstance();
			break;
		}
		// The null check is what keeps an unknown id from reaching the fragment transaction.
		if (toShow != null) {
			replaceFragment(toShow,
					"home", android.R.anim.fade_in,
					android.R.anim.fade_out, android.R.anim.fade_out,
					android.R.anim.fade_in);
		}
	}

}
