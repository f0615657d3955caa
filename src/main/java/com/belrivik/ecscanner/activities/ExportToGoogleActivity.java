/*
 * Exports the app database to Google. The user picks a category and a format with radio buttons,
 * then taps the FAB. pickAccount shows a progress dialog, checks connectivity and Play Services,
 * and opens the account picker under request 208. onActivityResult then runs a DriveExportTask
 * with the chosen account, category, format and progress dialog. Request 220 runs the same task
 * with the stored account once permission has been granted. The activity listens on the Otto bus
 * only between onResume and onPause, and it closes itself on ExportSuccessEvent.
 */
package com.belrivik.ecscanner.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.core.util.ConnectivityUtil;
import com.belrivik.ecscanner.event.ExportSuccessEvent;
import com.belrivik.ecscanner.task.DriveExportTask;
import com.belrivik.ecscanner.util.BusHolder;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Export activity: Export the application database to sheet
 * 
 **/
public class ExportToGoogleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Both start at -1. onCreate sets them to 0 to match the buttons it checks by default, and
	 * both values go to each DriveExportTask.
	 */
	Integer category = -1;
	Integer exportType = -1;

	/**
	 * Kept in a field so the 220 branch can reuse the account picked in the earlier 208 result.
	 */
	private String accountName = null;
	private DriveExportTask exportTask = null;
	/**
	 * Set by showProgress(true), dismissed at the start of onActivityResult, and handed to the
	 * export task.
	 */
	private com.afollestad.materialdialogs.MaterialDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_to_google);

		// App title setup
		setupTitle(-1);

		// Interface elements bindings
		FloatingActionButton exportButton = (FloatingActionButton) findViewById(R.id.export_fab);

		// Category radio group binding
		RadioGroup categoryRadioGroup = (RadioGroup) findViewById(R.id.radioCategory);
		// The checked button and the code set on the next line must agree, or the export would use
		// a category the screen does not show.
		categoryRadioGroup.check(R.id.category_export_history);
		category = 0;

		// Export type radio group binding
		RadioGroup exportTypeRadioGroup = (RadioGroup) findViewById(R.id.radioExportType);
		exportTypeRadioGroup.check(R.id.export_csv);
		exportType = 0;

		// Radio buttons attachments
		final RadioButton historyRadioButton = (RadioButton) findViewById(R.id.category_export_history);
		final RadioButton logRadioButton = (RadioButton) findViewById(R.id.category_export_log);
		final RadioButton favRadioButton = (RadioButton) findViewById(R.id.category_export_collection);

		final RadioButton exportCsvRadioButton = (RadioButton) findViewById(R.id.export_csv);
		final RadioButton exportLinkRadioButton = (RadioButton) findViewById(R.id.export_google_sheet);

		// Setup all listeners
		exportButton.setOnClickListener(this);
		// Each radio button gets its own listener class, built on this activity.
		historyRadioButton
				.setOnClickListener(new ExportModeFirstListener(this));
		logRadioButton
				.setOnClickListener(new ExportModeSecondListener(this));
		favRadioButton
				.setOnClickListener(new ExportModeThirdListener(this));
		exportCsvRadioButton.setOnClickListener(new ExportFormatFirstListener(
				this));
		exportLinkRadioButton.setOnClickListener(new ExportFormatSecondListener(
				this));

	}

	@Override
	protected String titleFor(int id) {
		final String exportTitle = getResources().getString(
				R.string.drawer_upload);
		return exportTitle;
	}

	/**
	 * Otto delivers this only while the activity is registered, that is, between onResume and
	 * onPause.
	 */
	@com.squareup.otto.Subscribe
	public void onExportSuccessEvent(ExportSuccessEvent event) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusHolder.getBus().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BusHolder.getBus().register(this);
	}

	public void pickAccount() {

		// The progress dialog is shown before the checks, so it is already up on every path below.
		showProgress(true);

		// The account picker is opened only when a connection is present and Play Services reports
		// SUCCESS.
		if (ConnectivityUtil.isConnected(this.getApplicationContext())) {

			int errorCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());

			if (errorCode == ConnectionResult.SUCCESS) {
				try {
					// Only "com.google" accounts are offered. The choice comes back in
					// onActivityResult under request code 208.
					Intent intent = AccountPicker.newChooseAccountIntent(null,
							null, new String[] { "com.google" }, false, null,
							null, null, null);
					// 208: account picker request
					startActivityForResult(intent, 208);
				} catch (Exception e) {
					// A failure to build or start the picker is only printed.
					e.printStackTrace();
				}
			} else {
				showPlayServicesError(errorCode);
			}

		}
	}

	private void showPlayServicesError(int errorCode) {
		// A dialog appears only for errors the user can fix. Cancelling it goes to
		// ExportCancelListener.
		if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
					this, 0);
			dialog.setOnCancelListener(new ExportCancelListener(this));
			dialog.show();
		}
	}

	/**
	 * Handle Google account picker and permission recovery results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Dismissed before any branch runs. Each branch that goes on with the export shows a new
		// dialog, and the task receives that new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		switch (requestCode) {
		// 220: permission recovery request
		case 220:

			// A rejected permission grant ends with a toast. On acceptance the export runs again
			// with the accountName kept from request 208.
			if (resultCode != Activity.RESULT_OK) {
				String cancelMessage = getResources().getString(
						R.string.google_permission_rejected);
				Toast.makeText(this, cancelMessage, Toast.LENGTH_SHORT).show();
			} else {
				showProgress(true);
				exportTask = new DriveExportTask(this, accountName, category,
						exportType, progressDialog);
				exportTask.execute();
			}
			break;

		// 208: account picker request
		case 208:

			// A cancelled picker does nothing further.
			if (resultCode == Activity.RESULT_OK) {

				showProgress(true);

				// The chosen name is stored in the field so a later 220 result can reuse it.
				accountName = data
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				exportTask = new DriveExportTask(this, accountName, category,
						exportType, progressDialog);
				exportTask.execute();

			}
			break;

		default:
			break;
		}

	}

	private void showProgress(boolean shouldShow) {
		// true builds an indeterminate dialog and keeps it in progressDialog. false builds a
		// determinate dialog with maximum 150 and a show listener, and that dialog is not stored
		// in any field.
		if (shouldShow) {

			progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
					.title(R.string.md_progress_dialog)
					.content(R.string.md_progress_please_wait)
					.progress(true, 0).build();

			progressDialog.show();

		} else {

			new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
					.title(R.string.md_progress_dialog)
					.content(R.string.md_progress_please_wait)
					.contentGravity(com.afollestad.materialdialogs.GravityEnum.CENTER)
					.progress(false, 150, true)
					.showListener(new ExportDialogShowListener(this)).show();

		}
	}

	@Override
	public void onClick(View v) {
		// Only the export FAB is handled. The radio buttons have their own listeners.
		switch (v.getId()) {
		case R.id.export_fab:
			pickAccount();
			break;
		}
	}
}
