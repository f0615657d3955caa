/*
 * Keeps the scanner's SQLite schema. ScanLog holds one row per scan and ScanItems one row per
 * distinct barcode and format. ScanCollection has the same columns as ScanItems, and two views
 * join these tables. Triggers tie the first two tables together: inserting a log row creates or
 * restamps the matching item, and deleting an item removes its log rows. onCreate builds the
 * version 4 schema in one pass, onUpgrade brings an older file up according to its old version
 * number, and getInstance hands out one shared helper.
 */
package com.belrivik.ecscanner.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ResultParser;

public class ScanDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Opens ECScanner.db at schema version 4, so the framework calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    private ScanDatabaseHelper(Context context)
    {
        super(context, "ECScanner.db", null, 4);
    }

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static ScanDatabaseHelper instance;
    /**
     * Singleton pattern
     */
    public static ScanDatabaseHelper getInstance(Context context)
    {
        // Only the first call's context is used, and later calls return the same helper whatever
        // context they pass. The application context is stored rather than the caller's, so the
        // helper is not bound to one activity.
        if(instance == null)
        {
            instance = new ScanDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Maps a stored format name back to the zxing enum, giving null instead of throwing when the
     * enum has no such name, for example "FOO".
     */
    private BarcodeFormat parseBarcodeFormat(String value)
    {
        BarcodeFormat format = null;
        try{
            format = BarcodeFormat.valueOf(value);
        }catch (IllegalArgumentException ex)
        {

        }
        return format;
    }

    /**
     * Runs only for a fresh database and builds the whole version 4 schema directly, so no upgrade
     * step runs after it.
     */
    public void onCreate(SQLiteDatabase db)
    {
        // The key is barcode plus format, so the same text read in two formats, for example EAN_13
        // and UPC_A, gives two separate items.
        String tableScanItems = "CREATE TABLE ScanItems(" +
                "_id integer primary key autoincrement, "+
                " barcode text not null," +
                " barcode_format text null, " +
                " barcode_type text null, " +
                " remark text null," +
                " thumbnail_image blob null," +
                " scanner_image blob null," +
                " last_updated text not null, " +
                " last_taking integer default 0 not null," +
                " other_info text null," +
                " price real null, " +
                "UNIQUE (barcode, barcode_format));";

        // One row per scan. Because last_updated is part of the key, the same code can be logged
        // many times as long as each row's timestamp differs.
        String tableScanLog = "CREATE TABLE ScanLog(" +
                "_id integer primary key autoincrement, "+
                " barcode text not null," +
                " barcode_format text not null," +
                " last_updated text not null, " +
                " reserved_1 integer default 0 null," +
                " source_id integer default 0 not null, " +
                "UNIQUE (barcode, barcode_format, last_updated));";

        // Same columns and key as ScanItems, so rows in the two tables can be matched on barcode
        // and format.
        String tableScanCollection = "CREATE TABLE ScanCollection("+
                "_id integer primary key autoincrement, "+
                " barcode text not null," +
                " barcode_format text null, " +
                " barcode_type text null, " +
                " remark text null," +
                " thumbnail_image blob null," +
                " scanner_image blob null," +
                " last_updated text not null, " +
                " last_taking integer default 0 not null," +
                " other_info text null," +
                " price real null, " +
                "UNIQUE (barcode, barcode_format));";


        // Inner join: a log row appears only while a ScanItems row with the same barcode and
        // format exists. It carries that item's image, remark, type and id, the id as parent_id.
        String viewScanLog = "CREATE VIEW View_ScanLog AS "+
                "SELECT l._id, l.barcode, l.barcode_format, l.last_updated, l.source_id, "+
                " s.scanner_image, s.remark, s.barcode_type, s._id as parent_id "+
                " from ScanLog l inner join ScanItems s "+
                " on s.barcode = l.barcode "+
                " and s.barcode_format = l.barcode_format ;";

        // Left outer join: every item appears, and collection_id is null when no ScanCollection
        // row shares its barcode and format.
        String viewScanItems = "CREATE VIEW View_ScanItems AS "+
                "SELECT s._id, s.barcode, s.barcode_format, s.barcode_type, s.remark, s.last_updated, "+
                " s.scanner_image, c._id as collection_id "+
                " from ScanItems s left outer join ScanCollection c "+
                " on s.barcode = c.barcode and s.barcode_format = c.barcode_format ;";


        // For each logged scan, inserts the item only if the pair is new, then sets the item's
        // last_updated to the new log row's value. Logging the same pair twice leaves one item
        // holding the second row's timestamp.
        String insertLogTrigger = "CREATE TRIGGER insert_log_trigger AFTER INSERT ON ScanLog"+
                                  " FOR EACH ROW BEGIN "+
                                  "INSERT INTO ScanItems (barcode, barcode_format, last_updated) "+
                                  "select new.barcode, new.barcode_format, new.last_updated where not exists (select 1 from ScanItems WHERE barcode = new.barcode and barcode_format = new.barcode_format); "+
                                  "UPDATE ScanItems set last_updated = new.last_updated where barcode = new.barcode and barcode_format = new.barcode_format; "+
                                  "END;";

        // Deleting an item removes every log row with the same barcode and format, so no log rows
        // remain that View_ScanLog's inner join would hide.
        String deleteStocktakeTrigger = "CREATE TRIGGER delete_stocktake_trigger AFTER DELETE ON ScanItems"+
                " FOR EACH ROW BEGIN "+
                "DELETE FROM ScanLog where barcode = old.barcode and barcode_format = old.barcode_format; "+
                "END;";

        // The triggers are declared on ScanLog and ScanItems, so those tables must exist before
        // the triggers are created.
        db.execSQL(tableScanItems);
        db.execSQL(tableScanLog);

        db.execSQL(tableScanCollection);
        db.execSQL(viewScanLog);
        db.execSQL(viewScanItems);
        db.execSQL(insertLogTrigger);
        db.execSQL(deleteStocktakeTrigger);


    }

    /**
     * Brings a file from oldVersion up to version 4. Each handled case does all the work for its
     * starting version and then ends, so cases never chain into one another.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        switch (oldVersion)
        {
            // Listed first, but switch still matches by value, so this only catches old versions
            // other than 1, 2 or 3 and changes nothing for them.
            default:
                return;
            // Creates every current table and view, then copies the rows of the version 1
            // History_Table into them.
            case 1:
                String script1 = "CREATE TABLE ScanItems(" +
                        "_id integer primary key autoincrement, "+
                        " barcode text not null," +
                        " barcode_format text null, " +
                        " barcode_type text null, " +
                        " remark text null," +
                        " thumbnail_image blob null," +
                        " scanner_image blob null," +
                        " last_updated text not null, " +
                        " last_taking integer default 0 not null," +
                        " other_info text null," +
                        " price real null, " +
                        "UNIQUE (barcode, barcode_format));";

                String script2 = "CREATE TABLE ScanLog(" +
                        "_id integer primary key autoincrement, "+
                        " barcode text not null," +
                        " barcode_format text not null," +
                        " last_updated text not null, " +
                        " reserved_1 integer default 0 null," +
                        " source_id integer default 0 not null, " +
                        "UNIQUE (barcode, barcode_format, last_updated));";

                String script3 = "CREATE TABLE ScanCollection("+
                        "_id integer primary key autoincrement, "+
                        " barcode text not null," +
                        " barcode_format text null, " +
                        " barcode_type text null, " +
                        " remark text null," +
                        " thumbnail_image blob null," +
                        " scanner_image blob null," +
                        " last_updated text not null, " +
                        " last_taking integer default 0 not null," +
                        " other_info text null," +
                        " price real null, " +
                        "UNIQUE (barcode, barcode_format));";


                String script4 = "CREATE VIEW View_ScanLog AS "+
                        "SELECT l._id, l.barcode, l.barcode_format, l.last_updated, l.source_id, "+
                        " s.scanner_image, s.remark, s.barcode_type, s._id as parent_id "+
                        " from ScanLog l inner join ScanItems s "+
                        " on s.barcode = l.barcode "+
                        " and s.barcode_format = l.barcode_format ;";

                String script5 = "CREATE VIEW View_ScanItems AS "+
                        "SELECT s._id, s.barcode, s.barcode_format, s.barcode_type, s.remark, s.last_updated, "+
                        " s.scanner_image, c._id as collection_id "+
                        " from ScanItems s left outer join ScanCollection c "+
                        " on s.barcode = c.barcode and s.barcode_format = c.barcode_format ;";

                db.execSQL(script1);
                db.execSQL(script2);
                db.execSQL(script3);
                db.execSQL(script4);
                db.execSQL(script5);

                // fill the columns; a pair scanned more than once keeps one item, stamped with its
                // last scan as the insert trigger does
                String transferScanItems = String.format("INSERT OR REPLACE INTO %s (barcode, barcode_format, last_updated) select barcode_text, barcode_format, scan_dt from %s ",
                                                            "ScanItems",
                                                            "History_Table");
                // Every history row becomes a log row, with barcode_text copied to barcode and
                // scan_dt to last_updated.
                String transferScanLog = String.format("INSERT INTO %s (barcode, barcode_format, last_updated) select barcode_text, barcode_format, scan_dt from %s ",
                                                        "ScanLog",
                                                        "History_Table");
                // Both copies run before the triggers exist, so these ScanLog inserts do not touch
                // ScanItems; the items come only from the INSERT OR REPLACE copy.
                db.execSQL(transferScanItems);
                db.execSQL(transferScanLog);


                // update the barcode_type as well.
                Cursor cursor = db.query("ScanItems",
                                                            new String[] {"_id", "barcode", "barcode_format"},
                                                             null, null, null, null, null);
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    Long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String sBarcode = cursor.getString(cursor.getColumnIndex("barcode"));
                    String sBarcodeFormat = cursor.getString(cursor.getColumnIndex("barcode_format"));

                    // A format name the enum lacks gives a null format here.
                    BarcodeFormat barcodeFormat = parseBarcodeFormat(sBarcodeFormat);
                    // Wraps the stored text in a result with no raw bytes or points, so zxing's
                    // parser can classify it the way it would classify a fresh scan.
                    com.google.zxing.Result rawResult = new com.google.zxing.Result(sBarcode, null, null, barcodeFormat);
                    // The stored type is the name of the parsed result type, for example PRODUCT
                    // or URI, depending on the text and format.
                    String sBarcodeType = ResultParser.parseResult(rawResult).getType().name();

                    // update the barcode_type
                    ContentValues newValues = new ContentValues();
                    newValues.put("barcode_type", sBarcodeType);

                    // Each row is updated by its own _id.
                    db.update("ScanItems",
                            newValues,
                            "_id = ?",
                            new String[] { String.valueOf(id)});

                    cursor.moveToNext();
                }
                cursor.close();

                // Created last, with the same bodies as in onCreate, so from here on the upgraded
                // file behaves like a new one.
                String insertLogTrigger = "CREATE TRIGGER insert_log_trigger AFTER INSERT ON ScanLog"+
                                              " FOR EACH ROW BEGIN "+
                                                "INSERT INTO ScanItems (barcode, barcode_format, last_updated) "+
                                                "select new.barcode, new.barcode_format, new.last_updated where not exists (select 1 from ScanItems WHERE barcode = new.barcode and barcode_format = new.barcode_format); "+
                                                "UPDATE ScanItems set last_updated = new.last_updated where barcode = new.barcode and barcode_format = new.barcode_format; "+
                                            "END;";

                String deleteStocktakeTrigger = "CREATE TRIGGER delete_stocktake_trigger AFTER DELETE ON ScanItems"+
                        " FOR EACH ROW BEGIN "+
                            "DELETE FROM ScanLog where barcode = old.barcode and barcode_format = old.barcode_format; "+
                         "END;";

                db.execSQL(insertLogTrigger);
                db.execSQL(deleteStocktakeTrigger);
                return;
            // Takes ScanItems and ScanLog as already present and adds only the collection table,
            // both views and the two triggers.
            case 2:
                String script6 = "CREATE TABLE ScanCollection("+
                        "_id integer primary key autoincrement, "+
                        " barcode text not null," +
                        " barcode_format text null, " +
                        " barcode_type text null, " +
                        " remark text null," +
                        " thumbnail_image blob null," +
                        " scanner_image blob null," +
                        " last_updated text not null, " +
                        " last_taking integer default 0 not null," +
                        " other_info text null," +
                        " price real null, " +
                        "UNIQUE (barcode, barcode_format));";


                String script7 = "CREATE VIEW View_ScanLog AS "+
                        "SELECT l._id, l.barcode, l.barcode_format, l.last_updated, l.source_id, "+
                        " s.scanner_image, s.remark, s.barcode_type, s._id as parent_id "+
                        " from ScanLog l inner join ScanItems s "+
                        " on s.barcode = l.barcode "+
                        " and s.barcode_format = l.barcode_format ;";

                String script8 = "CREATE VIEW View_ScanItems AS "+
                        "SELECT s._id, s.barcode, s.barcode_format, s.barcode_type, s.remark, s.last_updated, "+
                        " s.scanner_image, c._id as collection_id "+
                        " from ScanItems s left outer join ScanCollection c "+
                        " on s.barcode = c.barcode and s.barcode_format = c.barcode_format ;";

                // Same order as onCreate: the collection table first, then the views that read it.
                db.execSQL(script6);
                db.execSQL(script7);
                db.execSQL(script8);


                String insertLogTrigger2 = "CREATE TRIGGER insert_log_trigger AFTER INSERT ON ScanLog"+
                        " FOR EACH ROW BEGIN "+
                        "INSERT INTO ScanItems (barcode, barcode_format, last_updated) "+
                        "select new.barcode, new.barcode_format, new.last_updated where not exists (select 1 from ScanItems WHERE barcode = new.barcode and barcode_format = new.barcode_format); "+
                        "UPDATE ScanItems set last_updated = new.last_updated where barcode = new.barcode and barcode_format = new.barcode_format; "+
                        "END;";

                String deleteStocktakeTrigger2 = "CREATE TRIGGER delete_stocktake_trigger AFTER DELETE ON ScanItems"+
                        " FOR EACH ROW BEGIN "+
                        "DELETE FROM ScanLog where barcode = old.barcode and barcode_format = old.barcode_format; "+
                        "END;";

                // The trigger names and bodies match those in onCreate and case 1, so every
                // upgrade path ends with the same two triggers.
                db.execSQL(insertLogTrigger2);
                db.execSQL(deleteStocktakeTrigger2);

                return;
            case 3:
                // Upgrading from version 3 only drops the CreateItems table and leaves everything
                // else as it is.
                db.execSQL("DROP TABLE CreateItems; ");

        }


    }
}
