/*
 * Hosts the navigation drawer, the toolbar and a single fragment container. onCreate migrates old
 * preferences and sets up the toolbar before the drawer, because the drawer toggle takes the
 * toolbar. On a fresh start it also adds the ad fragment and the scanner home fragment. The
 * activity is on the Otto bus only between onResume and onPause: camera clicks bring back home, a
 * scan cancel shows history with a limit dialog, and a result-page event opens ScanResultActivity
 * after a content-provider lookup. Back pops child fragments first, then closes the drawer, then
 * returns home or leaves. title and selectedPosition survive recreation through the saved-state
 * bundle.
 */
package com.belrivik.ecscanner.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.pixplicity.easyprefs.library.Prefs;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.event.CameraClickEvent;
import com.belrivik.ecscanner.event.DatabaseErrorEvent;
import com.belrivik.ecscanner.event.ResultPageEvent;
import com.belrivik.ecscanner.event.ScanCancelEvent;
import com.belrivik.ecscanner.event.ScanStartEvent;
import com.belrivik.ecscanner.fragment.AdFragment;
import com.belrivik.ecscanner.fragment.ScanHistoryFragment;
import com.belrivik.ecscanner.fragment.ScannerFragment;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Main activity: hosts the navigation drawer and the home fragment
 *
 **/
public class MainActivity extends AppCompatActivity {

	private static final String logTag = MainActivity.class.getSimpleName();

	DrawerLayout drawerLayout;
	/**
	 * Loaded from Prefs in onCreate before setupDrawer reads it, so the drawer opens by itself
	 * only until the flag has been stored.
	 */
	private boolean mDrawerLearned;

	/**
	 * Written to and read back from the saved-state bundle. onRestoreInstanceState uses it to
	 * check the matching drawer menu item.
	 */
	int selectedPosition;

	/**
	 * Saved with toString() in onSaveInstanceState and set on the action bar whenever the screen
	 * returns home.
	 */
	CharSequence title;

	private Toolbar toolbar;

	private NavigationView navigationView;

	/**
	 * Create onClick listener for header of navigation drawer.
	 */
	private void setupNavigationView(NavigationView navigationView) {
		// The header is inflated here rather than from the layout. Its root view and the menu
		// items get listeners built on this activity.
		View header = navigationView.inflateHeaderView(R.layout.drawer_header);
		RelativeLayout headerRoot = (RelativeLayout) header
				.findViewById(R.id.drawer_header_root);
		headerRoot.setOnClickListener(MainClickListener.create(this));

		navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));
	}

	/**
	 * Show home fragment on click event.
	 */
	void onHeaderClick(View headerRoot) {
		// The title resets to the activity's own title, the same as on Back and on camera events
		// that return home.
		title = getTitle();
		setActionBarTitle(title);
		showHomeFragment();
		drawerLayout.closeDrawer(Gravity.START);
	}

	/**
	 * Show message to user.
	 */
	private void showDialog(String message, String dialogTitle) {
		new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(dialogTitle)
				.content(message).positiveText(android.R.string.ok).build().show();
	}

	/**
	 * Use the toolbar as the action bar.
	 */
	private void setupToolbar() {

		// When the layout has no toolbar, no support action bar is set, and the null checks in
		// setupDrawer and setActionBarTitle cover that case.
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

	}

	/**
	 * Set up the drawer toggle and navigation view, and open the drawer once
	 * until the user has seen it.
	 */
	private void setupDrawer() {

		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {

			supportActionBar.setHomeAsUpIndicator(R.drawable.ic_action_menu_white_24dp);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The toggle is built from the toolbar field, which may be null if setupToolbar found no
		// toolbar.
		MainDrawerToggle mDrawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open,
				R.string.drawer_close);

		drawerLayout.setDrawerListener(mDrawerToggle);

		navigationView = (NavigationView) findViewById(R.id.navigation_view);

		if (navigationView != null) {
			setupNavigationView(navigationView);
		}

		// Runs once per install. The flag is written to Prefs, so onCreate reads it as true on
		// every later start.
		if (!mDrawerLearned) {
			drawerLayout.openDrawer(Gravity.START);
			mDrawerLearned = true;
			Prefs.putBoolean("navigation_drawer_learned", true);
		}

	}

	/**
	 * Transfer previous preference settings if first time used
	 */
	private void migratePreferences() {

		// Only migrate if no preference version is stored yet
		if (!Prefs.contains("shared_preference_version")) {

			// The old values are read with their former defaults, sound on and vibrate off. They
			// are then written under the keys named by the first entry of each preference array.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean beepSetting = sp.getBoolean("sound_preference", true);
			boolean vibrateSetting = sp
					.getBoolean("vibrate_preference", false);

			Prefs.putBoolean(ResourceUtils.getFirstString(this,
					R.array.preference_category_successful_scan_sound),
					beepSetting);
			Prefs.putBoolean(ResourceUtils.getFirstString(this,
					R.array.preference_category_successful_scan_vibrate),
					vibrateSetting);
			// Storing version 2 makes the contains() check false on every later start, so the
			// migration runs only once.
			Prefs.putInt("shared_preference_version", 2);

			// Remove no longer used or migrated preferences
			SharedPreferences.Editor editor = sp.edit();
			// continuous_scan is dropped without being copied. The other two keys are removed only
			// after their values were moved.
			editor.remove("continuous_scan");
			editor.remove("sound_preference");
			editor.remove("vibrate_preference");
			editor.apply();

		}
	}

	protected void showHomeFragment() {
		// Tag "home" and fade animations. Back treats a ScannerFragment in the container as the
		// home screen.
		replaceFragment(ScannerFragment.newInstance("MainActivity", "home"),
				"home", android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_out,
				android.R.anim.fade_in);
	}

	protected void replaceFragment(Fragment fragment, String tag,
			int enterAnimation, int exitAnimation, int popEnterAnimation,
			int popExitAnimation) {

		// The transaction is not added to the back stack, so onBackPressed decides itself what
		// Back means for top-level fragments.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation,
						popExitAnimation)
				.replace(R.id.container, fragment, tag).commit();
	}

	protected void setActionBarTitle(CharSequence title) {

		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle(title);
		}
	}

	public void openActivity(Class<?> activityClass, int id) {
		// The drawer closes and ScanStartEvent is posted before the new activity starts. The id
		// goes in EXTRA_ID, which OtherFragmentActivity uses to choose its title and fragment.
		drawerLayout.closeDrawer(Gravity.START);
		BusHolder.getBus().post(new ScanStartEvent());
		Intent intent = new Intent(this, activityClass);
		intent.putExtra(IntentExtras.EXTRA_ID, id);
		startActivity(intent);
	}
	
	public void openExportActivity() {
		// Same steps as openActivity, but without an id extra, because the export screen needs
		// none.
		drawerLayout.closeDrawer(Gravity.START);
		BusHolder.getBus().post(new ScanStartEvent());
		Intent intent = new Intent(this, ExportToGoogleActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {

		// Back checks three things in order: the current fragment's child back stack, then an open
		// drawer, then which fragment is shown.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

		// Try to pop back the child first.
		if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
			fragment.getChildFragmentManager().popBackStack();
		} else {

			// If navigation is opened, close
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
				//
				// Otherwise leave from home, or go back to home
			} else {
				title = getTitle();

				// Back leaves only from ScannerFragment; any other fragment returns to home
				// first.
				if (fragment.getClass().equals(ScannerFragment.class)) {
					super.onBackPressed();
				} else {
					showHomeFragment();
				}
			}
			// Runs after the drawer case too, with the title as it was before.
			setActionBarTitle(title);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Old preference values are moved before the layout and any fragment are created.
		migratePreferences();

		setContentView(R.layout.activity_main);

		setupToolbar();

		// Navigation drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
		// Must be read before setupDrawer, which opens the drawer when this is false.
		mDrawerLearned = Prefs.getBoolean("navigation_drawer_learned", false);
		setupDrawer();

		// Restore saved state
		if (savedInstanceState != null) {

			selectedPosition = savedInstanceState.getInt("STATE_SELECTED_POSITION");
			title = savedInstanceState.getString("STATE_TITLE");

		} else {

			title = getTitle();

			// Advert fragment
			final AdFragment adFragment = AdFragment.newInstance();
			getSupportFragmentManager()
				.beginTransaction().add(R.id.adView, adFragment)
				.commit();

			showHomeFragment();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the toolbar shows only the drawer indicator.
		return true;
	}

	@com.squareup.otto.Subscribe
	public void onDatabaseErrorEvent(DatabaseErrorEvent event) {
		final String errorMessage = getResources()
				.getString(R.string.main_scanner_database_error);
		String.format(errorMessage, "abc", "ccc");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {

		
		// The home button opens the drawer instead of going up, matching the menu indicator set in
		// setupDrawer.
		case android.R.id.home:

			drawerLayout.openDrawer(Gravity.START);
			break;
		
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;

	}

	@Override
	protected void onPause() {
		super.onPause();
		BusHolder.getBus().unregister(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// Recover saved instance state
		selectedPosition = savedInstanceState
				.getInt("STATE_SELECTED_POSITION", 0);
		// Checks the drawer item saved at the index in the bundle, or index 0 when none was saved.
		navigationView.getMenu().getItem(selectedPosition).setChecked(true);
		setActionBarTitle(title);

	}

	@com.squareup.otto.Subscribe
	public void onResultErrorEvent(ScanCancelEvent event) {

		replaceFragment(ScanHistoryFragment.newInstance(),
				"history", android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);

		// The limit of 20 is put into the format string of the limit-exceeded message.
		final Integer systemLimit = 20;
		showDialog(String.format(
				getResources().getString(R.string.main_scanner_limit_exceed),
				systemLimit),
				getResources().getString(R.string.limit_exceed_dialog_title));
	}

	@com.squareup.otto.Subscribe
	public void onResultPageEvent(ResultPageEvent event) {

		final String barcode = event.getBarcode();
		final String barcodeType = event.getBarcodeFormat();

		String[] projection = { "_id", "barcode", "barcode_format",
				"barcode_type", "remark", "last_updated" };
		String selectionClause = "barcode = ? and barcode_format = ?";
		String[] args = { barcode, barcodeType };

		final Cursor cursor = getContentResolver().query(
				DatabaseProvider.scanItemsUri, projection, selectionClause, args,
				null);

		// When no row matches, nothing opens. The cursor is closed in either case.
		if (cursor.moveToFirst()) {

			// Get entry ID
			final int entryID = cursor
					.getInt(cursor.getColumnIndex("_id"));
			final String dbRemark = cursor.getString(cursor
					.getColumnIndex("remark"));
			final String dbBarcodeType = cursor.getString(cursor
					.getColumnIndex("barcode_type"));

			ScanResult resultToPass = new ScanResult(entryID, barcode,
					barcodeType, dbBarcodeType, dbRemark);

			Gson gson = new GsonBuilder().create();
			Intent mIntent = new Intent(this, ScanResultActivity.class);
			mIntent.putExtra(IntentExtras.EXTRA_JSON, gson.toJson(resultToPass));
			startActivity(mIntent);

		}

		cursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so events reach this activity only while it
		// is in the foreground.
		BusHolder.getBus().register(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		// Both keys are read back in onCreate, and the position key again in
		// onRestoreInstanceState.
		savedInstanceState.putString("STATE_TITLE", title.toString());
		savedInstanceState.putInt("STATE_SELECTED_POSITION", selectedPosition);
	}

	@com.squareup.otto.Subscribe
	public void onScanPageEvent(CameraClickEvent event) {

		// A camera click always returns to the scanner home and resets the title.
		showHomeFragment();
		title = getTitle();
		setActionBarTitle(title);

	}

}
