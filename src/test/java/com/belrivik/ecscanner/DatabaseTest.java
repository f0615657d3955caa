/*
 * Exercises the scan database through its content provider and its schema upgrades. Each upgrade
 * test writes an ECScanner.db stamped with an older version and the tables of that version. The
 * helper then upgrades the file when assertUpgradedAndWorking's first provider query opens it, and
 * the test checks the version 4 schema, the triggers and the views. The other tests insert ScanLog
 * rows through the ContentResolver and check the item the insert trigger derives, moves into the
 * collection, the update and delete rules, and rejected URIs. Device.tearDown clears the helper
 * singleton so every test opens the file afresh.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.ScanDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * URL and EAN are the two barcodes the tests scan; T1 is earlier than T2, so a row stamped T2
     * is the newer one.
     */
    private static final String URL = "http://example.com/a", EAN = "4006381333931";
    private static final String T1 = "2015-01-01T10:00:00.000+0000", T2 = "2015-01-02T10:00:00.000+0000";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void upgradeFromVersion1FillsItemsAndLogsWithParsedTypes() {
        // At version 1 scans lived only in History_Table, so the upgrade must derive items, logs
        // and barcode types from these rows alone.
        SQLiteDatabase db = oldDatabase(1);
        db.execSQL("CREATE TABLE History_Table(_id integer primary key autoincrement, barcode_text text, barcode_format text, scan_dt text)");
        // the same code scanned twice still makes one item
        db.execSQL("INSERT INTO History_Table(barcode_text, barcode_format, scan_dt) VALUES (?, 'QR_CODE', ?), (?, 'EAN_13', ?), (?, 'QR_CODE', ?)",
                new Object[]{URL, T1, EAN, T2, URL, T2});
        db.close();
        // Expected types follow the three History_Table rows in _id order: both URL rows become
        // URI and the EAN_13 row becomes PRODUCT, so the upgrade must work out a type from the
        // text and format.
        assertUpgradedAndWorking("URI", "PRODUCT", "URI");
    }

    @Test
    public void upgradeFromVersion2AddsCollectionViewsAndTriggers() {
        SQLiteDatabase db = oldDatabase(2);
        // onCreate builds the current schema on the old file; the drops below then remove the
        // objects added after version 2.
        ScanDatabaseHelper.getInstance(app).onCreate(db);
        // version 2 had only ScanItems and ScanLog
        for (String drop : new String[]{"VIEW View_ScanLog", "VIEW View_ScanItems", "TRIGGER insert_log_trigger",
                "TRIGGER delete_stocktake_trigger", "TABLE ScanCollection"}) {
            db.execSQL("DROP " + drop);
        }
        // fillItemsAndLogs also closes this connection, so the helper opens the file itself and
        // finds version 2 stamped on it.
        fillItemsAndLogs(db);
        assertUpgradedAndWorking("URI", "PRODUCT");
    }

    @Test
    public void upgradeFromVersion3DropsCreateItems() {
        // Version 3 had the current schema plus a CreateItems table; the sqlite_master listing in
        // assertUpgradedAndWorking only passes if the upgrade removes it.
        SQLiteDatabase db = oldDatabase(3);
        ScanDatabaseHelper.getInstance(app).onCreate(db);
        db.execSQL("CREATE TABLE CreateItems(_id integer primary key autoincrement, barcode text not null, barcode_format text null)");
        fillItemsAndLogs(db);
        assertUpgradedAndWorking("URI", "PRODUCT");
    }

    @Test
    public void logInsertCreatesItemOnceCopiesTypeAndPhotosAndRefusesTheSameStamp() {
        byte[] photo = {1, 2, 3}, thumb = {4, 5};
        // The first log for EAN creates its ScanItems row through the insert trigger.
        assertEquals("insert/success", log(EAN, "EAN_13", T1, "PRODUCT", null, null).toString());
        // Same barcode with a newer stamp and images: a second log row is added, and the existing
        // item is updated rather than duplicated.
        assertEquals("insert/success", log(EAN, "EAN_13", T2, "PRODUCT", photo, thumb).toString());
        // The same barcode with stamp T2 again is refused, so the provider returns insert/failed
        // and the log count below stays at 2.
        assertEquals("insert/failed", log(EAN, "EAN_13", T2, "PRODUCT", null, null).toString());

        assertEquals(2, column(DatabaseProvider.scanLogUri, "barcode", null).size());
        try (Cursor c = cr.query(DatabaseProvider.scanItemsUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The item carries the later stamp and the images of the second log, so the trigger
            // overwrites them on every accepted log.
            assertEquals(T2, c.getString(c.getColumnIndex("last_updated")));
            assertEquals("PRODUCT", c.getString(c.getColumnIndex("barcode_type")));
            assertArrayEquals(photo, c.getBlob(c.getColumnIndex("scanner_image")));
            assertArrayEquals(thumb, c.getBlob(c.getColumnIndex("thumbnail_image")));
        }
    }

    @Test
    public void moveToCollectionCopiesTheItemThenReplacesItAndFailsForAnUnknownId() {
        log(URL, "QR_CODE", T1, "URI", new byte[]{7}, null);
        // Only one item exists after this log, so the first _id is the item the trigger made.
        String id = column(DatabaseProvider.scanItemsUri, "_id", null).get(0);

        // The move copies the item into ScanCollection, barcode_type included.
        assertEquals("insert/success", move(id).toString());
        List<String> first = column(DatabaseProvider.scanCollectionUri, "_id", null);
        assertEquals(Arrays.asList("URI"), column(DatabaseProvider.scanCollectionUri, "barcode_type", null));
        // A second move of the same item replaces the entry: still one collection row, but under a
        // new _id, and View_ScanItems links the item to that new id.
        assertEquals("insert/success", move(id).toString());
        List<String> second = column(DatabaseProvider.scanCollectionUri, "_id", null);
        assertEquals(1, second.size());
        assertNotEquals(first, second);
        assertEquals(second, column(DatabaseProvider.viewScanItemsUri, "collection_id", null));

        // An item id with no row fails and leaves the collection as it was.
        assertEquals("insert/failed", move("999").toString());
        assertEquals(1, column(DatabaseProvider.scanCollectionUri, "_id", null).size());
    }

    @Test
    public void deleteTakesItsLogsUpdateCommitsOnlyOneRowAndUnknownUriThrows() {
        log(URL, "QR_CODE", T1, "URI", null, null);
        log(URL, "QR_CODE", T2, "URI", null, null);
        log(EAN, "EAN_13", T1, "PRODUCT", null, null);

        ContentValues remark = new ContentValues();
        remark.put("remark", "both");
        // An update with no selection touches both items and is not committed: it returns 0 and
        // both remarks stay null. The next update matches exactly one row and is kept.
        assertEquals(0, cr.update(DatabaseProvider.scanItemsUri, remark, null, null));
        assertEquals(Arrays.asList(null, null), column(DatabaseProvider.scanItemsUri, "remark", null));
        remark.put("remark", "one");
        assertEquals(1, cr.update(DatabaseProvider.scanItemsUri, remark, "barcode = ?", new String[]{EAN}));
        assertEquals(Arrays.asList("one"), column(DatabaseProvider.scanItemsUri, "remark", "remark is not null"));

        // Deleting the URL item removes one item and takes both of its log rows along, leaving
        // only EAN in ScanLog.
        assertEquals(1, cr.delete(DatabaseProvider.scanItemsUri, "barcode = ?", new String[]{URL}));
        assertEquals(Arrays.asList(EAN), column(DatabaseProvider.scanLogUri, "barcode", null));

        // No path below scanLogUri is known, so the query throws; inserting straight into
        // scanItemsUri throws as well, since items come only from logs.
        Uri unknown = Uri.withAppendedPath(DatabaseProvider.scanLogUri, "x");
        assertThrows(IllegalArgumentException.class, () -> cr.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.insert(DatabaseProvider.scanItemsUri, remark));
    }

    /** An ECScanner.db file stamped with an older schema version, as an older app left it. */
    private SQLiteDatabase oldDatabase(int version) {
        // openOrCreateDatabase needs the databases directory to exist, and a fresh Robolectric
        // application may not have it yet.
        app.getDatabasePath("ECScanner.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ECScanner.db"), null);
        // The stamped version is what makes the helper upgrade from this number to 4 when it next
        // opens the file.
        db.setVersion(version);
        return db;
    }

    private static void fillItemsAndLogs(SQLiteDatabase db) {
        db.execSQL("INSERT INTO ScanItems(barcode, barcode_format, barcode_type, last_updated) VALUES (?, 'QR_CODE', 'URI', ?), (?, 'EAN_13', 'PRODUCT', ?)",
                new Object[]{URL, T1, EAN, T2});
        db.execSQL("INSERT INTO ScanLog(barcode, barcode_format, last_updated) VALUES (?, 'QR_CODE', ?), (?, 'EAN_13', ?)",
                new Object[]{URL, T1, EAN, T2});
        // Closing hands the file over to the helper, which opens its own connection on the next
        // provider call.
        db.close();
    }

    /** The version 4 schema, the old rows joined in View_ScanLog, and both triggers and the collection view at work. */
    private void assertUpgradedAndWorking(String... logTypes) {
        // This query is the first to open the file through the provider, so the upgrade has run by
        // the time the types come back in _id order.
        assertEquals(Arrays.asList(logTypes), column(DatabaseProvider.viewScanLogUri, "barcode_type", null));
        SQLiteDatabase db = ScanDatabaseHelper.getInstance(app).getReadableDatabase();
        assertEquals(4, db.getVersion());
        List<String> names = new ArrayList<>();
        // the upgrade from version 1 leaves History_Table in place, unread
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type <> 'index' AND name NOT IN ('sqlite_sequence', 'android_metadata', 'History_Table') ORDER BY name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        assertEquals(Arrays.asList("ScanCollection", "ScanItems", "ScanLog", "View_ScanItems", "View_ScanLog",
                "delete_stocktake_trigger", "insert_log_trigger"), names);

        // t3 is later than both seeded stamps, so accepting it shows the trigger still updates an
        // existing item after the upgrade.
        String t3 = "2016-05-05T10:00:00.000+0000";
        log(URL, "QR_CODE", t3, "URI", null, null);
        assertEquals(Arrays.asList(t3), column(DatabaseProvider.scanItemsUri, "last_updated", "barcode = '" + URL + "'"));
        String id = column(DatabaseProvider.scanItemsUri, "_id", "barcode = '" + URL + "'").get(0);
        move(id);
        // After the move, View_ScanItems must join the item to its new collection row.
        assertNotNull(column(DatabaseProvider.viewScanItemsUri, "collection_id", "_id = " + id).get(0));
        cr.delete(DatabaseProvider.scanItemsUri, "barcode = ?", new String[]{URL});
        // Deleting the URL item removes its log rows too, leaving only the EAN log.
        assertEquals(Arrays.asList(EAN), column(DatabaseProvider.scanLogUri, "barcode", null));
    }

    /**
     * Builds a ScanLog insert as the scanner does; a null photo or thumbnail is stored as NULL.
     * The returned Uri reads insert/success or insert/failed.
     */
    private Uri log(String barcode, String format, String stamp, String type, byte[] photo, byte[] thumb) {
        ContentValues v = new ContentValues();
        v.put("barcode", barcode);
        v.put("barcode_format", format);
        v.put("last_updated", stamp);
        v.put("barcode_type", type);
        v.put("scanner_image", photo);
        v.put("thumbnail_image", thumb);
        return cr.insert(DatabaseProvider.scanLogUri, v);
    }

    private Uri move(String itemId) {
        // The item id is the last path segment; the values stay empty because the provider copies
        // the item's own row.
        return cr.insert(Uri.withAppendedPath(DatabaseProvider.moveToCollectionUri, itemId), new ContentValues());
    }

    private List<String> column(Uri uri, String name, String selection) {
        List<String> values = new ArrayList<>();
        // Rows are ordered by _id, which is insertion order, so the list comparisons above can
        // rely on it.
        try (Cursor c = cr.query(uri, new String[]{name}, selection, null, "_id")) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }
}
