/*
 * Checks the history, log and collection screens the way a user meets them. Scans are saved
 * through the provider, the app is launched with Device.launch, and a drawer item opens a page
 * whose RecyclerView rows the tests read, click and wait on. History and log are tabs shown under
 * the history drawer entry, so page also searches the container fragment's children. Popup menus,
 * confirmation dialogs and started intents are reached through the window manager's view list,
 * ShadowDialog and the activity's shadow. The checks cover order, numbering, photos, sharing,
 * opening result screens, favourites, deletion, empty views and the camera button.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.activities.CollectionResultActivity;
import com.belrivik.ecscanner.activities.ScanResultActivity;
import com.belrivik.ecscanner.fragment.CollectionFragment;
import com.belrivik.ecscanner.fragment.HistoryFragment;
import com.belrivik.ecscanner.fragment.LogFragment;
import com.belrivik.ecscanner.fragment.ScannerFragment;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.IntentExtras;
import com.belrivik.ecscanner.model.ScanResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private Activity main;

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /** Saves a scan as the scanner does: a ScanLog row with a small JPEG; the trigger makes the item. */
    private void scan(String barcode, String stamp) throws Exception {
        // A blank 12 by 8 JPEG, so assertPhoto can recognise the loaded image by its width of 12.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Device.saveScan(barcode, "EAN_13", "PRODUCT", stamp, jpeg.toByteArray());
    }

    private int count(Uri uri, String where) {
        // A count(*) projection yields a single row holding the number of matching rows.
        Cursor c = resolver.query(uri, new String[]{"count(*)"}, where, null, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private int itemId(String barcode) {
        // The ScanItems _id the trigger gave this barcode, used to check opened intents and to
        // move items into the collection.
        Cursor c = resolver.query(DatabaseProvider.scanItemsUri, new String[]{"_id"}, "barcode = ?", new String[]{barcode}, null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /** Opens a drawer item as a user does and returns the page fragment of the given type. */
    private <T extends Fragment> T open(int item, Class<T> page) throws Exception {
        // Every open relaunches the app, and main then refers to the new activity.
        main = Device.launch().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the fragment transaction started by the drawer item commit.
        Device.idle();
        return page(page);
    }

    private <T extends Fragment> T page(Class<T> page) {
        // The page in R.id.container is either the wanted fragment itself or a host whose child
        // fragments are the tabs.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        if (page.isInstance(shown)) {
            return page.cast(shown);
        }
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError(page);
    }

    private static RecyclerView list(Fragment f, int id, int rows) throws InterruptedException {
        RecyclerView list = (RecyclerView) f.getView().findViewById(id);
        // Waits for the adapter to hold all rows and for the RecyclerView to lay them out, since
        // text and click reach rows through getChildAt.
        Device.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row indexes laid-out children, which equals the adapter position only while the list is
        // unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        Device.idle();
    }

    /** Picks an item of the support popup menu shown last, through its list as a user does. */
    private static void pickPopup(int position) {
        // Popups are shown as separate windows, so the last root in WindowManagerGlobal's view
        // list is the menu just opened.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = Device.find(roots.get(roots.size() - 1), ListView.class).get(0);
        // The position doubles as the item id in the click.
        menu.performItemClick(menu.getChildAt(position), position, position);
        Device.idle();
    }

    private void logTab() {
        ((TabLayout) main.findViewById(R.id.material_tabs)).getTabAt(1).select();
        // Lets the tab change settle so the log page is laid out.
        Device.idle();
    }

    private static MaterialDialog dialog() {
        // The app's dialogs are MaterialDialogs; the cast gives access to their action buttons and
        // content.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, int id, String barcode) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The opened screen gets the row as ScanResult JSON in EXTRA_JSON; its id and barcode show
        // which row was opened.
        ScanResult result = new Gson().fromJson(intent.getStringExtra(IntentExtras.EXTRA_JSON), ScanResult.class);
        assertEquals(id, result.getId().intValue());
        assertEquals(barcode, result.getBarcode());
    }

    private static void assertPhoto(RecyclerView list, int row, int id) throws InterruptedException {
        ImageView photo = (ImageView) list.getChildAt(row).findViewById(id);
        // Passes once the image loader has decoded the saved JPEG and set it, 12 pixels wide.
        Device.await(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 12);
    }

    private int favouriteColor(RecyclerView list, int row) {
        // The favourite state shows only as the colour filter on the button's drawable.
        PorterDuffColorFilter filter = (PorterDuffColorFilter)
                ((ImageButton) list.getChildAt(row).findViewById(R.id.button_favourite)).getDrawable().getColorFilter();
        // Compared against the two known tints, grey_600 for an item outside the collection and
        // red_800 after favouring it; 0 if neither matches.
        for (int color : new int[]{R.color.red_800, R.color.grey_600}) {
            if (filter.equals(new PorterDuffColorFilter(ContextCompat.getColor(main, color), PorterDuff.Mode.SRC_ATOP))) {
                return color;
            }
        }
        return 0;
    }

    @Test
    public void historyListsItemsByBarcodeAndSharesOpensAndReturnsToScanner() throws Exception {
        // Two scans of 222 and one of 111 make two items, 222 holding its latest stamp.
        scan("222", "2024-01-02T10:00:00.000+0000");
        scan("111", "2024-01-01T10:00:00.000+0000");
        scan("222", "2024-01-03T10:00:00.000+0000");
        Fragment history = open(R.id.drawer_history, HistoryFragment.class);
        RecyclerView list = list(history, R.id.history_list, 2);

        // Items are sorted by barcode, not by scan time.
        assertEquals("111", text(list, 0, R.id.barcode));
        assertEquals("222", text(list, 1, R.id.barcode));
        assertEquals("EAN_13", text(list, 1, R.id.barcode_format));
        // The row shows the latest stamp in the device's locale; the expected text is formatted
        // from the stored stamp the same way.
        SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
        assertEquals(display.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                .parse("2024-01-03T10:00:00.000+0000")), text(list, 1, R.id.last_updated));
        // row_id reads position over total, counting from 1.
        assertEquals("1/2", text(list, 0, R.id.row_id));
        assertEquals("2/2", text(list, 1, R.id.row_id));
        assertPhoto(list, 1, R.id.scan_image);
        assertEquals(View.GONE, history.getView().findViewById(R.id.noRecordContainer).getVisibility());

        click(list, 1, R.id.button_more);
        // Entry 0 of the more menu shares by SMS and entry 1 by email, each with the same text.
        pickPopup(0);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Scanned barcode: 222", sms.getStringExtra("sms_body"));
        click(list, 1, R.id.button_more);
        pickPopup(1);
        Intent mail = started();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Scanned barcode: 222", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(list, 1, R.id.scan_image);
        assertOpens(started(), ScanResultActivity.class, itemId("222"), "222");

        View camera = history.getView().findViewById(R.id.history_fab_camera);
        // The camera button returns the container to the scanner fragment.
        camera.performClick();
        Device.idle();
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScannerFragment);
    }

    @Test
    public void logListsScansNewestFirstNumberedDownAndOpensTheParentItem() throws Exception {
        scan("111", "2024-01-01T10:00:00.000+0000");
        scan("222", "2024-01-03T10:00:00.000+0000");
        // Three log rows with stamps out of insertion order, so sorting by time is what puts them
        // in order.
        scan("111", "2024-01-02T10:00:00.000+0000");
        Fragment log = open(R.id.drawer_history, LogFragment.class);
        logTab();
        RecyclerView list = list(log, R.id.logListView, 3);

        String[] barcodes = {"222", "111", "111"};
        for (int row = 0; row < 3; row++) {
            assertEquals(barcodes[row], text(list, row, R.id.barcode));
            // Newest first and numbered down: the top row reads 3/3 and the last 1/3.
            assertEquals((3 - row) + "/3", text(list, row, R.id.row_id));
        }
        // A log row opens the item it belongs to, so the expected id is the ScanItems id of 111.
        list.getChildAt(1).performClick();
        assertOpens(started(), ScanResultActivity.class, itemId("111"), "111");

        // a scan saved while the lists are shown appears in both
        scan("333", "2024-01-04T10:00:00.000+0000");
        // The history tab is a sibling of the log tab, so page finds it among the container's
        // children.
        RecyclerView items = (RecyclerView) page(HistoryFragment.class).getView().findViewById(R.id.history_list);
        // Both lists reload through their content observers: the log to 4 rows and the history to
        // 3 items.
        Device.await(() -> list.getAdapter().getItemCount() == 4 && items.getAdapter().getItemCount() == 3);
        assertEquals("333", text(list, 0, R.id.barcode));
    }

    @Test
    public void collectionListsByBarcodeSharesOpensAndDeletesAfterAsking() throws Exception {
        scan("333", "2024-01-01T10:00:00.000+0000");
        scan("111", "2024-01-02T10:00:00.000+0000");
        // Moved in the order 333 then 111; the list below still sorts by barcode.
        resolver.insert(Uri.withAppendedPath(DatabaseProvider.moveToCollectionUri, "" + itemId("333")), null);
        resolver.insert(Uri.withAppendedPath(DatabaseProvider.moveToCollectionUri, "" + itemId("111")), null);
        Fragment collection = open(R.id.drawer_collection, CollectionFragment.class);
        RecyclerView list = list(collection, R.id.collection_list, 2);

        assertEquals("111", text(list, 0, R.id.barcode));
        assertEquals("333", text(list, 1, R.id.barcode));
        assertEquals("2/2", text(list, 1, R.id.row_id));
        assertPhoto(list, 1, R.id.scan_image);

        click(list, 0, R.id.button_share);
        pickPopup(0);
        assertEquals("Scanned barcode: 111", started().getStringExtra("sms_body"));

        click(list, 0, R.id.scan_image);
        // The collection row has its own _id, not the item's, so the expected id is read from
        // ScanCollection.
        Cursor c = resolver.query(DatabaseProvider.scanCollectionUri, new String[]{"_id"}, "barcode = '111'", null, null);
        c.moveToFirst();
        assertOpens(started(), CollectionResultActivity.class, c.getInt(0), "111");
        c.close();

        click(list, 0, R.id.button_delete);
        // NEGATIVE cancels the deletion and both collection rows remain.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Device.idle();
        assertEquals(2, count(DatabaseProvider.scanCollectionUri, null));
        click(list, 0, R.id.button_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After POSITIVE the list waits until it is down to one row.
        list(collection, R.id.collection_list, 1);
        assertEquals("333", text(list, 0, R.id.barcode));
        assertEquals(0, count(DatabaseProvider.scanCollectionUri, "barcode = '111'"));
    }

    @Test
    public void favouriteAddsAndRemovesTheCollectionEntryUpToTwentyOtherBarcodes() throws Exception {
        scan("111", "2024-01-01T10:00:00.000+0000");
        Fragment history = open(R.id.drawer_history, HistoryFragment.class);
        RecyclerView list = list(history, R.id.history_list, 1);
        // An item not in the collection starts with the grey tint.
        assertEquals(R.color.grey_600, favouriteColor(list, 0));

        click(list, 0, R.id.button_favourite);
        // The favourite write completes asynchronously, so the test waits for the tint to turn
        // red.
        Device.await(() -> favouriteColor(list, 0) == R.color.red_800);
        assertEquals(1, count(DatabaseProvider.scanCollectionUri, "barcode = '111'"));

        click(list, 0, R.id.button_favourite);
        Device.await(() -> favouriteColor(list, 0) == R.color.grey_600);
        assertEquals(0, count(DatabaseProvider.scanCollectionUri, null));

        // Twenty collection entries for other barcodes reach the limit, so the next favourite is
        // refused with a dialog naming 20 and 111 is not added.
        for (int i = 0; i < 20; i++) {
            ContentValues v = new ContentValues();
            v.put("barcode", "9" + i);
            v.put("last_updated", "2024-01-01T10:00:00.000+0000");
            resolver.insert(DatabaseProvider.scanCollectionUri, v);
        }
        click(list, 0, R.id.button_favourite);
        assertTrue(dialog().getContentView().getText().toString().contains("20"));
        assertEquals(0, count(DatabaseProvider.scanCollectionUri, "barcode = '111'"));
    }

    @Test
    public void historyDeleteAsksThenRemovesTheItemWithItsLogAndNamesIt() throws Exception {
        scan("111", "2024-01-01T10:00:00.000+0000");
        scan("222", "2024-01-02T10:00:00.000+0000");
        scan("222", "2024-01-03T10:00:00.000+0000");
        Fragment history = open(R.id.drawer_history, HistoryFragment.class);
        RecyclerView list = list(history, R.id.history_list, 2);

        click(list, 1, R.id.button_delete);
        // The confirmation text names the barcode about to be deleted.
        assertTrue(dialog().getContentView().getText().toString().contains("222"));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        list(history, R.id.history_list, 1);
        // Both log rows of 222 go with the item, leaving the single 111 log.
        assertEquals(0, count(DatabaseProvider.scanLogUri, "barcode = '222'"));
        assertEquals(1, count(DatabaseProvider.scanLogUri, null));
        logTab();
        assertEquals("111", text(list(page(LogFragment.class), R.id.logListView, 1), 0, R.id.barcode));
        // The confirmation text "222 deleted" appears in some TextView of the page, so every
        // TextView is searched.
        boolean named = false;
        for (TextView t : Device.find(history.getView(), TextView.class)) {
            named |= t.getText().toString().equals("222 deleted");
        }
        assertTrue(named);

        // a loader that is let go takes its rows off the screen
        history.getLoaderManager().destroyLoader(1);
        // After the loader is destroyed the adapter must drop to zero rows.
        list(history, R.id.history_list, 0);
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        open(R.id.drawer_history, HistoryFragment.class);
        logTab();
        for (Class<? extends Fragment> tab : java.util.Arrays.asList(HistoryFragment.class, LogFragment.class)) {
            View empty = page(tab).getView().findViewById(R.id.noRecordContainer);
            // With no scans, the empty view shows on both tabs.
            Device.await(() -> empty.getVisibility() == View.VISIBLE);
        }
        Fragment collection = open(R.id.drawer_collection, CollectionFragment.class);
        Device.await(() -> collection.getView().findViewById(R.id.noRecordContainer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cameraButtonHidesOnScrollingDownAndShowsOnScrollingUp() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve rows make the list long enough to scroll; the stamps differ only in their
            // seconds digit, so rows 10 and 11 repeat earlier stamps under new barcodes.
            scan("10" + i, "2024-01-01T10:00:0" + (i % 10) + ".000+0000");
        }
        Fragment history = open(R.id.drawer_history, HistoryFragment.class);
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.history_list);
        Device.await(() -> list.getChildCount() > 0);
        View camera = history.getView().findViewById(R.id.history_fab_camera);
        // A 100 pixel scroll down hides the camera button at once, and scrolling back up shows it
        // again.
        list.scrollBy(0, 100);
        assertEquals(View.GONE, camera.getVisibility());
        list.scrollBy(0, -100);
        assertEquals(View.VISIBLE, camera.getVisibility());
    }
}
