/*
 * Tests the scan result and collection result screens and the parsers behind their info rows.
 * Scans are stored through Device.saveScan with a small red JPEG, and their ids are read back
 * through the content provider. A screen is started either from the bus event the scanner posts or
 * from an intent carrying the ScanResult as JSON. The RecyclerView of rows is laid out at a fixed,
 * very tall size so every row becomes a child; rows then flattens them into key=value strings, and
 * value finds one row's value view. Photos are checked by waiting for a 24×16 bitmap whose centre
 * pixel is red.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.ecscanner.activities.CollectionResultActivity;
import com.belrivik.ecscanner.activities.PhotoActivity;
import com.belrivik.ecscanner.activities.ScanResultActivity;
import com.belrivik.ecscanner.event.ResultPageEvent;
import com.belrivik.ecscanner.f.ResultParserFactory;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.InfoItem;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.belrivik.ecscanner.util.BusHolder;
import com.google.gson.Gson;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * Pattern of the stored stamps; shown parses with it to build the expected display form.
     */
    private static final String STAMP = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The card has four phones, typed CELL, FAX, WORK and untyped; the expected rows show the
     * CELL, FAX and untyped numbers but no WORK row.
     */
    private static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;Jane\r\nORG:Acme\r\n"
            + "TEL;TYPE=CELL:+111\r\nTEL;TYPE=FAX:+222\r\nTEL;TYPE=WORK:+333\r\nTEL:+444\r\n"
            + "ADR:;;1 Main St;Springfield;;;US\r\nEMAIL:jane@acme.com\r\nURL:http://acme.com\r\nEND:VCARD\r\n";

    /**
     * Resolver of the Robolectric application, used for every provider insert and query in this
     * class.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void savedUriScanOpensFromTheScannerWithRowsLogPhotoLinkAndUp() throws Exception {
        String url = "http://example.com/a";
        // The same URL is saved three times as QR_CODE with stamps out of order, then once as
        // DATA_MATRIX; the log must list only the three QR_CODE stamps, newest first (03, 02, 01).
        save(url, "QR_CODE", "URI", "2020-01-02T10:00:00.000+0000");
        save(url, "QR_CODE", "URI", "2020-01-01T10:00:00.000+0000");
        save(url, "QR_CODE", "URI", "2020-01-03T10:00:00.000+0000");
        save(url, "DATA_MATRIX", "URI", "2020-01-04T10:00:00.000+0000");
        Activity main = Device.launch().get();
        // Posting the event makes the main activity start the result screen; the test builds that
        // screen from the started intent.
        BusHolder.getBus().post(new ResultPageEvent(url, "QR_CODE"));
        Activity screen = Robolectric.buildActivity(ScanResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The toolbar title is the format with its underscore shown as a space, so QR_CODE becomes
        // QR CODE.
        assertEquals("QR CODE", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertStoredPhoto((ImageView) screen.findViewById(R.id.image));
        // Row order: barcode data, a More heading, the parser's rows, a divider, a Scan log
        // heading, the display stamps, then a closing divider.
        assertEquals(Arrays.asList("Barcode Data=" + url, "More", "Type=URI", "Url=" + url, "-", "Scan log",
                shown("2020-01-03T10:00:00.000+0000"), shown("2020-01-02T10:00:00.000+0000"),
                shown("2020-01-01T10:00:00.000+0000"), "-"), rows(screen));

        // Tapping the Url value starts a view intent with the scanned address.
        value(screen, "Url").performClick();
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(url), browse.getData());

        // Up, as android.R.id.home, finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedVCardCollectionItemShowsItsRowsPhotoAndEmailLink() throws Exception {
        // collect moves the saved item into the collection and returns the collection row id,
        // which the opened ScanResult carries.
        int id = collect(save(VCARD, "QR_CODE", "ADDRESSBOOK", "2020-01-01T10:00:00.000+0000"));
        Activity screen = open(CollectionResultActivity.class, new ScanResult(id, VCARD, "QR_CODE", "ADDRESSBOOK", null));

        assertEquals("QR CODE", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertStoredPhoto((ImageView) screen.findViewById(R.id.image));
        // The name appears given name first; the address joins the non-empty ADR fields (street,
        // city, country) with newlines.
        assertEquals(Arrays.asList("Barcode Data=" + VCARD, "More", "Type=VCARD", "Version=3.0", "Name=Jane Doe",
                "Company=Acme", "Mobile=+111", "Fax=+222", "Telephone=+444",
                "Address=1 Main St\nSpringfield\nUS", "Email=jane@acme.com", "Url=http://acme.com", "-"), rows(screen));

        value(screen, "Email").performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The email row opens a SENDTO intent whose mailto part is the bare address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("jane@acme.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void photoClickShowsTheSamePhotoZoomableAndFitted() throws Exception {
        int id = save("123", "EAN_13", "PRODUCT", "2020-01-01T10:00:00.000+0000");
        Activity screen = open(ScanResultActivity.class, new ScanResult(id, "123", "EAN_13", "PRODUCT", null));
        // Clicking the header photo starts PhotoActivity, which must show the same stored image
        // fitted to the screen.
        screen.findViewById(R.id.image).performClick();
        Activity photo = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        ImageViewTouch image = (ImageViewTouch) photo.findViewById(R.id.image);
        assertStoredPhoto(image);
        assertEquals(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN, image.getDisplayType());
    }

    @Test
    public void eachTypeGetsItsParsersRows() {
        // Each case is type, raw text, and expected rows joined by commas. A text that is not a
        // card still yields only the Type row, labelled VCARD, and PRODUCT and TEXT give only the
        // Type row.
        String[][] cases = {
                {"URI", "https://x.org", "Type=URI, Url=https://x.org"},
                {"EMAIL_ADDRESS", "MAILTO:a@b.com", "Type=EMAIL_ADDRESS, Email=a@b.com"},
                {"TEL", "tel:+123", "Type=TEL, Telephone=+123"},
                {"ADDRESSBOOK", "not a card", "Type=VCARD"},
                {"PRODUCT", "4006381333931", "Type=PRODUCT"},
                {"TEXT", "hello", "Type=TEXT"},
        };
        for (String[] c : cases) {
            List<InfoItem> items = new ArrayList<>();
            // The factory picks a parser from the text and the type; populate appends that
            // parser's rows to items.
            ResultParserFactory.create(c[1], c[0]).populate(c[1], items);
            List<String> texts = new ArrayList<>();
            for (InfoItem item : items) {
                texts.add(item.getKey() + "=" + item.getValue());
            }
            // The type is passed as the assert message, so a failure names the failing case.
            assertEquals(c[0], c[2], String.join(", ", texts));
        }
    }

    @Test
    public void onlyAWebUrlAndAnEmailAreLinks() throws Exception {
        int id = save("not a url", "QR_CODE", "URI", "2020-01-01T10:00:00.000+0000");
        Activity screen = open(ScanResultActivity.class, new ScanResult(id, "not a url", "QR_CODE", "URI", null));
        // Index 3 is the first parser row after Barcode Data, More and Type; the text is shown
        // even though it is not a URL.
        assertEquals("Url=not a url", rows(screen).get(3));
        // Text that is not a URL is shown without a click listener.
        assertFalse(value(screen, "Url").hasOnClickListeners());

        int tel = save("tel:+123", "QR_CODE", "TEL", "2020-01-01T10:00:00.000+0000");
        screen = open(ScanResultActivity.class, new ScanResult(tel, "tel:+123", "QR_CODE", "TEL", null));
        value(screen, "Telephone").performClick();
        // The telephone row is not a link, so tapping it starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = open(ScanResultActivity.class, new ScanResult(1, "www.example.org", "QR_CODE", "URI", null));
        value(screen, "Url").performClick();
        assertEquals("http://www.example.org", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchOpensAWebUrlAndSearchesAnyOtherText() throws Exception {
        assertEquals("http://example.com", search(ScanResultActivity.class, "example.com"));
        assertEquals("http://x.org/p", search(CollectionResultActivity.class, "x.org/p"));
        // Any other text becomes a web search URL with the text percent-encoded: a space as %20, &
        // as %26 and + as %2B.
        String query = "https://www.google.com/search?q=Fish%20%26%20Chips%20C%2B%2B&source=zxing&gws_rd=ssl";
        assertEquals(query, search(ScanResultActivity.class, "Fish & Chips C++"));
        assertEquals(query, search(CollectionResultActivity.class, "Fish & Chips C++"));
    }

    /**
     * Opens the given screen with the barcode typed TEXT, presses the search button and returns
     * the data string of the started view intent.
     */
    private String search(Class<? extends Activity> type, String barcode) throws Exception {
        Activity screen = open(type, new ScanResult(1, barcode, "QR_CODE", "TEXT", null));
        screen.findViewById(R.id.fab_search).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Saves a scan as the scanner does and returns the ScanItems id its trigger made. */
    private int save(String barcode, String format, String type, String stamp) {
        // A 24×16 all-red JPEG at quality 90, which assertStoredPhoto later recognises by its size
        // and colour.
        Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Device.saveScan(barcode, format, type, stamp, jpeg.toByteArray());
        // Reads back the first ScanItems row whose barcode and format both match.
        return firstId(DatabaseProvider.scanItemsUri, barcode, format);
    }

    private int collect(int itemId) {
        // An insert with empty values on moveToCollectionUri plus the item id moves the item. The
        // first collection row is then taken as the new one, which assumes the collection was
        // empty before.
        resolver.insert(Uri.withAppendedPath(DatabaseProvider.moveToCollectionUri, Integer.toString(itemId)), new ContentValues());
        try (Cursor c = resolver.query(DatabaseProvider.scanCollectionUri, new String[]{"_id"}, null, null, null)) {
            // If the cursor is empty, moveToFirst returns false and getInt throws, so the test
            // fails there.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private int firstId(Uri uri, String barcode, String format) {
        // The barcode and format are bound as selection arguments instead of being pasted into the
        // SQL.
        try (Cursor c = resolver.query(uri, new String[]{"_id"}, "barcode = ? and barcode_format = ?",
                new String[]{barcode, format}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Starts a result screen with the intent the history and collection lists build. */
    private Activity open(Class<? extends Activity> type, ScanResult result) {
        // EXTRA_JSON carries the Gson JSON of the ScanResult, which is all the screen needs to
        // show it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(IntentExtras.EXTRA_JSON, new Gson().toJson(result));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String shown(String stamp) throws Exception {
        // The stamp is parsed in the US locale and formatted in the default locale and time zone;
        // with an English locale and a UTC zone, the 03 stamp becomes 03 Jan 2020 10:00:00.
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault())
                .format(new SimpleDateFormat(STAMP, Locale.US).parse(stamp));
    }

    private static void assertStoredPhoto(ImageView image) throws InterruptedException {
        // The photo loads off the test thread, so this waits until a 24-pixel-wide bitmap is shown
        // before checking it.
        Device.await(() -> bitmap(image) != null && bitmap(image).getWidth() == 24);
        Bitmap shown = bitmap(image);
        assertEquals(16, shown.getHeight());
        // JPEG shifts colours slightly, so the centre pixel (12, 8) is checked against thresholds
        // instead of exact red.
        assertTrue(Color.red(shown.getPixel(12, 8)) > 200 && Color.green(shown.getPixel(12, 8)) < 60);
    }

    private static Bitmap bitmap(ImageView image) {
        Drawable d = image.getDrawable();
        // The zoomable view wraps its image in an IBitmapDrawable; any other drawable gives null,
        // which keeps await waiting.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                : d instanceof IBitmapDrawable ? ((IBitmapDrawable) d).getBitmap() : null;
    }

    private static List<View> children(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.result_info_list);
        // An exact 1080×20000 measure and layout make the RecyclerView bind every row as a child;
        // without it, the list has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row as key=value, key alone, value alone, or - for a divider. */
    private static List<String> rows(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (View row : children(screen)) {
            TextView key = (TextView) row.findViewById(R.id.result_info_key);
            TextView value = (TextView) row.findViewById(R.id.result_info_value);
            String k = key == null ? null : key.getText().toString();
            String v = value == null ? null : value.getText().toString();
            // Both views missing gives "-", a key alone gives the key, a value alone gives the
            // value, and both give key=value.
            texts.add(k == null ? (v == null ? "-" : v) : v == null ? k : k + "=" + v);
        }
        return texts;
    }

    private static TextView value(Activity screen, String key) {
        for (View row : children(screen)) {
            TextView k = (TextView) row.findViewById(R.id.result_info_key);
            // contentEquals compares the wanted key with the view's CharSequence text without
            // converting it first.
            if (k != null && key.contentEquals(k.getText())) {
                return (TextView) row.findViewById(R.id.result_info_value);
            }
        }
        // A missing key fails the test, with the key named in the message.
        throw new AssertionError("no row " + key);
    }
}
