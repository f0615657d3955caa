/*
 * Exposes the scanner's SQLite tables and views to content resolvers, mapping each request URI to
 * a table or view through a static UriMatcher. Queries read the mapped table or view and register
 * the request URI for change notification. Writes run in transactions on the database from the
 * shared ScanDatabaseHelper that onCreate stores. Each successful write then notifies its own URI
 * and the View_ScanLog or View_ScanItems URIs whose data it changes, so cursors open on those
 * views are refreshed.
 */
package com.belrivik.ecscanner.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belrivik.ecscanner.core.util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Serves the scanner tables and views under the com.belrivik.ecscanner authority, and notifies
 * observers after each write.
 */
public class DatabaseProvider extends ContentProvider {

  /**
   * Set once in onCreate and used by every write path, so the provider must be created before any
   * insert, update or delete.
   */
  private ScanDatabaseHelper dbHelper;

  private static final Uri baseUri = new Uri.Builder()
      .scheme(ContentResolver.SCHEME_CONTENT)
      .authority("com.belrivik.ecscanner")
      .build();

  /**
   * Public URIs for callers; the two view URIs are also the targets of the extra notifications
   * sent after writes.
   */
  static public final Uri scanLogUri = Uri.withAppendedPath(baseUri, "ScanLog");
  static public final Uri scanItemsUri = Uri.withAppendedPath(baseUri, "ScanItems");
  static public final Uri viewScanLogUri = Uri.withAppendedPath(baseUri, "View_ScanLog");
  static public final Uri scanCollectionUri = Uri.withAppendedPath(baseUri, "ScanCollection");
  static public final Uri moveToCollectionUri = Uri.withAppendedPath(baseUri, "MOVE_TO_COLLECTION");
  static public final Uri viewScanItemsUri = Uri.withAppendedPath(baseUri, "View_ScanItems");

  /**
   * The codes only need to be distinct; their numeric values carry no meaning beyond identifying
   * the matched path.
   */
  private static final int SCAN_LOG = 1;
  private static final int SCAN_ITEMS = 2;
  private static final int VIEW_SCAN_LOG = 64;
  private static final int SCAN_COLLECTION = 128;
  private static final int MOVE_TO_COLLECTION = 256;
  private static final int VIEW_SCAN_ITEMS = 512;
  private static final int SCAN_ITEMS_ID = 4;

  private static final UriMatcher uriMatcher;

  static {
    // With NO_MATCH, any path not registered below matches as -1, which every switch in this class
    // sends to its default branch and an IllegalArgumentException.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    uriMatcher.addURI("com.belrivik.ecscanner", "ScanLog", SCAN_LOG);
    uriMatcher.addURI("com.belrivik.ecscanner", "ScanItems", SCAN_ITEMS);
    uriMatcher.addURI("com.belrivik.ecscanner", "ScanCollection", SCAN_COLLECTION);
    // "#" matches a numeric segment only, so ScanItems/7 matches here while ScanItems/abc matches
    // nothing.
    uriMatcher.addURI("com.belrivik.ecscanner", "ScanItems/#", SCAN_ITEMS_ID);
    uriMatcher.addURI("com.belrivik.ecscanner", "View_ScanLog", VIEW_SCAN_LOG);
    uriMatcher.addURI("com.belrivik.ecscanner", "View_ScanItems", VIEW_SCAN_ITEMS);
    // Only the form with a numeric item id is registered, so a bare MOVE_TO_COLLECTION URI is
    // rejected.
    uriMatcher.addURI("com.belrivik.ecscanner", "MOVE_TO_COLLECTION/#", MOVE_TO_COLLECTION);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int rowsDeleted = 0;
    switch (uriMatcher.match(uri)) {
      case SCAN_ITEMS:
        db.beginTransaction();
        try {
          rowsDeleted = db.delete("ScanItems", selection, selectionArgs);
        } catch (Exception e) {
          e.printStackTrace();
          // a failed delete is rolled back
          db.endTransaction();
          break;
        } catch (Throwable e) {
          db.setTransactionSuccessful();
          db.endTransaction();
          throw e;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        break;
      case SCAN_COLLECTION:
        db.beginTransaction();
        try {
          rowsDeleted = db.delete("ScanCollection", selection, selectionArgs);
        } catch (Exception e) {
          e.printStackTrace();
          // a failed delete is rolled back
          db.endTransaction();
          break;
        } catch (Throwable e) {
          db.setTransactionSuccessful();
          db.endTransaction();
          throw e;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);

    }

    // This runs only for the two accepted URIs, because any other URI has already thrown.
    getContext().getContentResolver().notifyChange(uri, null);

    // Deleting from ScanCollection also changes what View_ScanItems returns, so its observers are
    // told too.
    if (uriMatcher.match(uri) == SCAN_COLLECTION) {
      getContext().getContentResolver().notifyChange(viewScanItemsUri, null);
    }

    if (uriMatcher.match(uri) == SCAN_ITEMS) {
      getContext().getContentResolver().notifyChange(viewScanItemsUri, null);
      getContext().getContentResolver().notifyChange(viewScanLogUri, null);
    }

    return rowsDeleted;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    boolean success = false;

    int match = uriMatcher.match(uri);
    switch (match) {
      case SCAN_LOG:
        success = insertScanLog(values);
        break;
      case SCAN_COLLECTION:
        success = insertCollection(values);
        break;
      case MOVE_TO_COLLECTION:
        success = moveToCollection(uri.getPathSegments().get(1));
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    if (success) {
      getContext().getContentResolver().notifyChange(uri, null);

      if (match == MOVE_TO_COLLECTION) {
        getContext().getContentResolver().notifyChange(viewScanItemsUri, null);
      }

      // A log row also writes its ScanItems row, so both views built on them are notified.
      if (match == SCAN_LOG) {
        getContext().getContentResolver().notifyChange(viewScanItemsUri, null);
        getContext().getContentResolver().notifyChange(viewScanLogUri, null);
      }

      return Uri.parse("insert/success");
    } else {
      return Uri.parse("insert/failed");
    }
  }

  @Override
  public boolean onCreate() {
    // Returning false when the helper is null reports to Android that the provider failed to
    // start.
    dbHelper = ScanDatabaseHelper.getInstance(getContext());
    return dbHelper != null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor;
    // Reads use the readable database from the shared helper instance. Each matched code maps one
    // to one onto a table or view of the same name.
    SQLiteDatabase db = ScanDatabaseHelper.getInstance(getContext()).getReadableDatabase();

    switch (uriMatcher.match(uri)) {
      case SCAN_LOG:
        cursor = db.query("ScanLog", projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SCAN_ITEMS:
        cursor = db.query("ScanItems", projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case VIEW_SCAN_LOG:
        cursor = db.query("View_ScanLog", projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SCAN_COLLECTION:
        cursor = db.query("ScanCollection", projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case SCAN_ITEMS_ID:
        // the item id is the last path segment
        cursor = db.query("ScanItems", projection, "_id = ?", new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
        break;
      case VIEW_SCAN_ITEMS:
        cursor = db.query("View_ScanItems", projection, selection, selectionArgs, null, null, sortOrder);
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // The cursor watches the request URI, so a notifyChange on that exact URI from a later write
    // tells its observers to reload.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  /**
   * CONFLICT_REPLACE makes a row that clashes with an existing one on a unique constraint replace
   * it instead of failing. An SQLException leaves the transaction unmarked, so endTransaction
   * rolls it back and false is returned.
   */
  public boolean insertCollection(ContentValues values) {
    boolean isSuccess;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    try {
      db.insertWithOnConflict("ScanCollection", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      isSuccess = true;
      db.setTransactionSuccessful();
    } catch (SQLException e) {
      isSuccess = false;
    } finally {
      db.endTransaction();
    }

    return isSuccess;
  }

  /**
   * Copies the barcode, format, type and scanner image of one ScanItems row into ScanCollection
   * under a fresh timestamp, replacing any clashing collection row. The _id column is read but not
   * copied.
   */
  public boolean moveToCollection(String scanItemDbId) {
    boolean isSuccess = false;
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    String[] cols = {"_id", "barcode", "barcode_format", "barcode_type", "scanner_image"};
    Cursor cursor = db.query("ScanItems", cols, "_id = ?", new String[]{scanItemDbId}, null, null, null);

    // When no ScanItems row has this id, nothing is written and false is returned.
    if (cursor.moveToFirst()) {
      Date now = Calendar.getInstance().getTime();
      String barcodeDataString = cursor.getString(cursor.getColumnIndex("barcode"));
      String barcodeFormatString = cursor.getString(cursor.getColumnIndex("barcode_format"));
      ContentValues cv = new ContentValues();
      cv.put("barcode", barcodeDataString);
      cv.put("barcode_format", barcodeFormatString);
      cv.put("barcode_type", cursor.getString(cursor.getColumnIndex("barcode_type")));
      // The pattern gives second-level time with milliseconds and a numeric zone offset, for
      // example ...T14:03:09.120+0100.
      cv.put("last_updated", DateFormatter.format(now, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
      cv.put("scanner_image", cursor.getBlob(cursor.getColumnIndex("scanner_image")));

      db.beginTransaction();

      try {
        db.insertWithOnConflict("ScanCollection", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        isSuccess = true;
        db.setTransactionSuccessful();
      } catch (SQLException e) {
        isSuccess = false;
      } finally {
        db.endTransaction();
      }
    }

    // The cursor is closed on both the found and not-found paths.
    cursor.close();

    return isSuccess;
  }

  /**
   * Writes a ScanLog row and updates ScanItems in one transaction, so if the log insert throws,
   * neither change is kept. insertOrThrow raises SQLException on failure, which turns the result
   * to false.
   */
  public boolean insertScanLog(ContentValues values) {
    boolean isSuccess = true;
    ContentValues cv = new ContentValues();
    cv.put("barcode", values.getAsString("barcode"));
    cv.put("barcode_format", values.getAsString("barcode_format"));
    cv.put("last_updated", values.getAsString("last_updated"));
    // Every row written through this provider gets source_id 0.
    cv.put("source_id", 0);

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();

    try {
      db.insertOrThrow("ScanLog", null, cv);

      String barcodeDataString = values.getAsString("barcode");
      String barcodeFormatString = values.getAsString("barcode_format");
      cv = new ContentValues();
      cv.put("barcode_type", values.getAsString("barcode_type"));
      cv.put("thumbnail_image", values.getAsByteArray("thumbnail_image"));
      cv.put("scanner_image", values.getAsByteArray("scanner_image"));


      // This updates only ScanItems rows that already have the same barcode and format; when none
      // match, the update changes 0 rows and the transaction still commits.
      long count = db.update("ScanItems", cv, "barcode = ? and barcode_format = ? ", new String[]{barcodeDataString, barcodeFormatString});
      db.setTransactionSuccessful();
    } catch (SQLException e) {
      isSuccess = false;
    } finally {
      db.endTransaction();
    }

    return isSuccess;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    long count = 0;
    switch (uriMatcher.match(uri)) {
      case SCAN_ITEMS:
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
          count = db.update("ScanItems", values, selection, selectionArgs);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Because count is set only when the update returns, an exception leaves it at 0 and the
          // transaction is rolled back.
          if (count == 1) db.setTransactionSuccessful();
          db.endTransaction();
        }
        break;

      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // A rolled-back change reports no rows; a committed one notifies as a delete does.
    if (count != 1) return 0;
    getContext().getContentResolver().notifyChange(uri, null);
    getContext().getContentResolver().notifyChange(viewScanItemsUri, null);
    getContext().getContentResolver().notifyChange(viewScanLogUri, null);
    return (int) count;
  }

}
