/*
 * Drives the export screen end to end against DriveServer, whose files list records every upload.
 * Each test seeds scans with Device.saveScan, opens ExportToGoogleActivity, picks a data category
 * and a format, and presses the export button. pickAccount then answers the account chooser, and
 * the test waits on the looper for the upload, toast or dialog state. GoogleAuthUtil.NEEDS_CONSENT
 * marks accounts that must pass a consent screen first. The cases are a full export of each
 * category, consent refused then granted, no network, and a server error.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrivik.ecscanner.activities.ExportToGoogleActivity;
import com.belrivik.ecscanner.drive.DriveServer;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private static final String ACCOUNT = "a@gmail.com";
    /**
     * Header of the history and collection exports; the log export has no BarcodeType column.
     */
    private static final String HEAD = "\"Barcode\",\"BarcodeFormat\",\"BarcodeType\",\"LastUpdated\"\n";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        DriveServer.start();
        // Reset so that the file counts and indexes asserted below start from zero in every test.
        DriveServer.reset();
        // NEEDS_CONSENT is static and would otherwise carry an account over from an earlier test.
        GoogleAuthUtil.NEEDS_CONSENT.clear();
        app = RuntimeEnvironment.getApplication();
        // The chooser result names this account, so it must exist on the device.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void exportsHistoryLogAndCollectionAsCsvOrSheetThenToastsAndCloses() throws Exception {
        scan("222", "QR_CODE", "URI", "2020-01-01T10:00:00.000+0000");
        scan("111", "EAN_13", "PRODUCT", "2020-01-02T10:00:00.000+0000");
        // Three scans of two barcodes: the history has two items, 222 holding its later stamp, and
        // the log has three rows.
        scan("222", "QR_CODE", "URI", "2020-01-03T10:00:00.000+0000");

        Activity history = export(R.id.category_export_history, R.id.export_csv);
        pickAccount(history);
        Device.await(() -> DriveServer.files.size() == 1);
        DriveServer.DriveFile file = DriveServer.files.get(0);
        // The title is a category prefix plus a date and time stamp, so only its shape is checked.
        assertTrue(file.title, file.title.matches("ScannerHistory_\\d{8}_\\d{6}"));
        assertEquals("Barcode scanner history", file.description);
        assertEquals("text/csv", file.mimeType);
        // History rows come ordered by barcode, each with its latest stamp.
        assertEquals(HEAD + "\"111\",\"EAN_13\",\"PRODUCT\",\"2020-01-02T10:00:00.000+0000\"\n"
                + "\"222\",\"QR_CODE\",\"URI\",\"2020-01-03T10:00:00.000+0000\"\n", file.content);
        // On success the activity finishes, shows the completion toast and dismisses its progress
        // dialog.
        Device.await(history::isFinishing);
        assertEquals("Export completed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pickAccount(export(R.id.category_export_log, R.id.export_csv));
        Device.await(() -> DriveServer.files.size() == 2);
        file = DriveServer.files.get(1);
        assertTrue(file.title, file.title.matches("ScannerLog_\\d{8}_\\d{6}"));
        // The log export lists every scan newest first, repeated barcodes included.
        assertEquals("\"Barcode\",\"BarcodeFormat\",\"LastUpdated\"\n"
                + "\"222\",\"QR_CODE\",\"2020-01-03T10:00:00.000+0000\"\n"
                + "\"111\",\"EAN_13\",\"2020-01-02T10:00:00.000+0000\"\n"
                + "\"222\",\"QR_CODE\",\"2020-01-01T10:00:00.000+0000\"\n", file.content);

        // the history's items as numbered in ScanItems: 222 came first
        app.getContentResolver().insert(DatabaseProvider.moveToCollectionUri.buildUpon().appendPath("2").build(), null);
        // Both items are now in ScanCollection, yet the sheet below still lists 111 before 222.
        app.getContentResolver().insert(DatabaseProvider.moveToCollectionUri.buildUpon().appendPath("1").build(), null);
        pickAccount(export(R.id.category_export_collection, R.id.export_google_sheet));
        Device.await(() -> DriveServer.files.size() == 3);
        file = DriveServer.files.get(2);
        assertTrue(file.title, file.title.matches("ScannerCollection_\\d{8}_\\d{6}"));
        // The sheet format uploads with the spreadsheet mime type rather than text/csv.
        assertEquals("application/vnd.google-apps.spreadsheet", file.mimeType);
        // HEAD's newlines become the regex escape \n, and each stamp is matched only by shape: 28
        // characters, the length of a stamp such as T-separated date, time, milliseconds and
        // +0000.
        assertTrue(file.content, file.content.matches(HEAD.replace("\n", "\\n")
                + "\"111\",\"EAN_13\",\"PRODUCT\",\"[-0-9T:.+]{28}\"\\n\"222\",\"QR_CODE\",\"URI\",\"[-0-9T:.+]{28}\"\\n"));
    }

    @Test
    public void consentRefusedShowsToastAndConsentGrantedExportsWithTheSameAccount() throws Exception {
        // Marking the account makes the token request demand consent, so the activity must start a
        // consent screen for a result.
        GoogleAuthUtil.NEEDS_CONSENT.add(ACCOUNT);
        Activity activity = export(R.id.category_export_history, R.id.export_csv);
        pickAccount(activity);
        ShadowActivity shadow = shadowOf(activity);
        Device.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // 220 is the request code the activity uses for the consent screen.
        assertEquals(220, consent.requestCode);
        // A cancelled consent ends in a toast, and the activity stays open so the user can try
        // again.
        shadow.receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        Device.idle();
        assertEquals("Google Drive access was not granted", ShadowToast.getTextOfLatestToast());

        // Retrying on the same screen asks for the account again before any token request.
        activity.findViewById(R.id.export_fab).performClick();
        pickAccount(activity);
        Device.await(() -> shadow.peekNextStartedActivityForResult() != null);
        consent = shadow.getNextStartedActivityForResult();
        assertEquals(220, consent.requestCode);
        // Cleared before granting, so the token request that follows consent succeeds.
        GoogleAuthUtil.NEEDS_CONSENT.remove(ACCOUNT);
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // The granted consent resumes the same export with the account picked before, which then
        // finishes.
        Device.await(activity::isFinishing);
        assertEquals(1, DriveServer.files.size());
        assertEquals("Export completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutConnectionNothingFollowsTheProgressDialog() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected Wi-Fi.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity activity = export(R.id.category_export_history, R.id.export_csv);
        Device.idle();
        // The progress dialog stays up and no chooser is started, so the export stops before any
        // account or Drive step.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void serverErrorClosesTheDialogWithoutSuccess() throws Exception {
        // The next Drive request is answered with HTTP 500.
        DriveServer.failNext(500);
        Activity activity = export(R.id.category_export_history, R.id.export_csv);
        pickAccount(activity);
        Device.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(DriveServer.files.isEmpty());
        // No file, no toast, and the activity stays open: a failure only closes the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private void scan(String barcode, String format, String type, String stamp) {
        Device.saveScan(barcode, format, type, stamp, null);
    }

    /** Opens the export screen as the drawer's Export does, chooses data and format, presses export. */
    private Activity export(int data, int format) {
        // Built with its own explicit intent, as the drawer's Export opens it.
        Activity activity = Robolectric.buildActivity(ExportToGoogleActivity.class,
                new Intent(app, ExportToGoogleActivity.class)).setup().get();
        activity.findViewById(data).performClick();
        activity.findViewById(format).performClick();
        activity.findViewById(R.id.export_fab).performClick();
        return activity;
    }

    private static void pickAccount(Activity activity) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 208 is the request code the activity uses for the account chooser; the reply carries the
        // account name in the result extras.
        assertEquals(208, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
    }
}
