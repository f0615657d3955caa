/*
 * Exports one scanner table as CSV to Google Drive on a background thread. doInBackground builds a
 * Drive client for the chosen account, picks a CSV exporter, title and description from the
 * category (0 history, 1 log, 2 collection), and uploads the CSV as a new file. The result string
 * then reaches handleResult on the UI thread. On "success" it shows a toast and posts
 * ExportSuccessEvent to the shared bus; on "retry" it starts the stored authorisation intent; any
 * other text only closes the progress dialog.
 */
package com.belrivik.ecscanner.task;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.export.CsvExporter;
import com.belrivik.ecscanner.export.ScanCollectionCsvExporter;
import com.belrivik.ecscanner.export.ScanItemsCsvExporter;
import com.belrivik.ecscanner.export.ScanLogCsvExporter;
import com.belrivik.ecscanner.event.ExportSuccessEvent;
import com.belrivik.ecscanner.event.ScanSavedEvent;
import com.belrivik.ecscanner.util.BusHolder;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DriveExportTask extends AsyncTask<Void, ScanSavedEvent, String> {

  private int category;
  private Activity activity;
  private String accountName;
  private Drive driveService;
  private MaterialDialog progressDialog;
  private int convertFlag;
  /**
   * Set only when Google asks the user to grant access, and read by handleResult in the "retry"
   * case.
   */
  private Intent recoveryIntent;

  public DriveExportTask(Activity activity, String accountName, int category, int convertFlag,
                         MaterialDialog progressDialog) {
    this.activity = activity;
    this.accountName = accountName;
    this.category = category;
    this.convertFlag = convertFlag;
    this.progressDialog = progressDialog;
  }

  private Drive buildDrive(GoogleAccountCredential credential) {
    return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(),
        credential).build();
  }

  private void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }

  /**
   * Builds the client once, with full Drive scope, and only when an account name was supplied. A
   * client that already exists is kept.
   */
  private void ensureDriveService() {
    if (this.driveService == null) {
      GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.activity,
          Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive"}));
      if (accountName != null) {
        credential.setSelectedAccountName(accountName);
        this.driveService = buildDrive(credential);
      }
    }
  }

  @Override
  protected String doInBackground(Void... params) {
    ensureDriveService();

    // This message is returned unchanged when a GoogleAuthIOException is caught, because that
    // branch does not touch result.
    String result = "Error! Google Authorisation failed.";
    try {
      Date now = Calendar.getInstance().getTime();
      // The stamp has eight date digits, an underscore and six time digits, so file titles from
      // the same export category sort by time.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
      String nowText = formatter.format(now);

      Resources r = activity.getResources();

      CsvExporter csv = null;
      File body = new File();
      body.setMimeType("text/csv");
      // 0 = scanner history, 1 = scanner log, 2 = scanner collection
      switch (this.category) {
        case 0:
          body.setTitle(
              String.format(r.getString(R.string.export_file_name), r.getString(R.string.export_scanner_history_file),
                  nowText
              )
          );
          body.setDescription(r.getString(R.string.export_scanner_history_file_description));
          csv = new ScanItemsCsvExporter(this.activity);
          break;

        case 1:
          body.setTitle(
              String.format(r.getString(R.string.export_file_name), r.getString(R.string.export_scanner_log_file),
                  nowText
              )
          );

          body.setDescription(r.getString(R.string.export_scanner_log_file_description));

          csv = new ScanLogCsvExporter(this.activity);
          break;

        case 2:
          body.setTitle(
              String.format(r.getString(R.string.export_file_name), r.getString(R.string.export_scanner_collection_file),
                  nowText
              )
          );
          body.setDescription(r.getString(R.string.export_scanner_collection_file_description));
          csv = new ScanCollectionCsvExporter(this.activity);
          break;

        default:
          break;
      }

      // The whole table is rendered to one string in memory before the upload starts.
      ByteArrayContent csvBody = ByteArrayContent.fromString("text/csv", csv.toCsv());

      // Only a flag of exactly 1 asks Drive to convert the uploaded CSV into its own spreadsheet
      // format; any other value uploads plain CSV.
      boolean convert = convertFlag == 1;

      File file = null;
      if (!isCancelled()) {
        // A cancelled task skips the upload, but it still reaches the "success" assignment.
        file = this.driveService.files().insert(body, csvBody)
            .setConvert(convert)
            .execute();
      }

      result = "success";

    } catch (UserRecoverableAuthIOException e) {
      // The user has to grant access; the intent is started in handleResult
      Intent intent = e.getIntent();
      e.printStackTrace();

      recoveryIntent = intent;

      result = "retry";

    } catch (GoogleAuthIOException e) {
      // result keeps the authorisation failure message
    } catch (GoogleJsonResponseException e) {
      e.getDetails();

      int statusCode = e.getStatusCode();
      String statusMessage = e.getStatusMessage();

      // A 403 response with status message "Forbidden" gives "Error return from Google!", then
      // "Status Code: 403" and "Message: Forbidden" on separate lines.
      result = String.format(
          "Error return from Google! "

              + "\n Status Code: %d " +
              "\n Message: %s",

          statusCode,
          statusMessage
      );
    } catch (IOException e) {
      result = "Error!" + e.getMessage();
    } catch (Exception e) {
      result = "Error!" + e.getMessage();
    }

    return result;
  }

  @Override
  protected void onPostExecute(String result) {
    handleResult(result);
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected void onProgressUpdate(ScanSavedEvent... events) {
    handleProgress(events);
  }

  /**
   * Empty hook that subclasses can override to react to progress events.
   */
  protected void handleProgress(ScanSavedEvent... events) {
  }

  /**
   * The progress dialog is dismissed for every result, including null, before the result is
   * examined.
   */
  protected void handleResult(String result) {
    dismissProgress();
    if (result != null) {
      switch (result) {
        case "success": {
          Resources r = this.activity.getResources();
          String msg = r.getString(R.string.export_task_completed);
          Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
          // ExportSuccessEvent is posted on the bus after a successful export.
          BusHolder.getBus().post(new ExportSuccessEvent());
          break;
        }

        case "retry": {
          // Request code 220 lets the activity recognise the result of the authorisation screen in
          // onActivityResult.
          this.activity.startActivityForResult(recoveryIntent, 220);
          break;
        }

        default:
          break;
      }

    }
  }
}
