/*
 * Robolectric tests of the settings list. Each test opens the list from the launched main activity
 * through the drawer, then reads rows by adapter position. Checkbox rows are checked against the
 * stored preference flags and the feedback BeepManager gives. Clear rows are checked against the
 * provider's tables before and after the confirm dialog. Device.setUp and tearDown bracket every
 * test, and the row helper scrolls and settles before it reads a holder.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrivik.ecscanner.fragment.SettingsFragment;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.zxing.BeepManager;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void listShowsCategoriesCheckboxesFromPreferencesAndClearRows() throws Exception {
        Activity main = Device.launch().get();
        // The flag is written before the list opens, so row 2 binds already ticked. The sound box
        // on row 1 is expected ticked even though only this flag is written.
        Prefs.putBoolean("successful_scan_vibrate", true);
        RecyclerView list = settings(main);
        // Six rows: the two section headings, Scanner and Clear data, each followed by its two
        // item rows.
        assertEquals(6, list.getAdapter().getItemCount());
        assertRow(list, 0, "Scanner", null);
        assertRow(list, 1, main.getString(R.string.settings_successful_scan_sound), "Beep after a scan");
        assertTrue(checkBox(list, 1).isChecked());
        assertRow(list, 2, main.getString(R.string.settings_successful_scan_vibrate), "Vibrate after a scan");
        assertTrue(checkBox(list, 2).isChecked());
        assertRow(list, 3, "Clear data", null);
        assertRow(list, 4, "Clear history", "All scanned items are deleted");
        assertRow(list, 5, "Clear collection", "All collection items are deleted");
    }

    @Test
    public void tickingACheckboxSwapsItsSummaryAndStoresTheFlagTheBeepReads() throws Exception {
        Activity main = Device.launch().get();
        RecyclerView list = settings(main);
        // This test writes no flag, so the vibrate row starts unticked and shows its off summary.
        assertRow(list, 2, main.getString(R.string.settings_successful_scan_vibrate), "No vibration after a scan");

        // One tap both stores the flag and changes the summary, which the next line reads from the
        // same row without reopening settings.
        checkBox(list, 2).performClick();
        assertRow(list, 2, main.getString(R.string.settings_successful_scan_vibrate), "Vibrate after a scan");
        // A fresh BeepManager reads the stored flag, so the 200 ms vibration proves the tap
        // reached the preference it uses.
        new BeepManager(main).playFeedback();
        Vibrator vibrator = (Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE);
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());

        checkBox(list, 1).performClick();
        assertRow(list, 1, main.getString(R.string.settings_successful_scan_sound), "No beep after a scan");
        // The flag is read with a default of true, so this only passes if the tap wrote false
        // rather than leaving the key unset.
        assertFalse(Prefs.getBoolean("successful_scan_sound", true));
    }

    @Test
    public void clearRowsEmptyTheirTableAfterConfirmation() throws Exception {
        Activity main = Device.launch().get();
        ContentValues scan = new ContentValues();
        scan.put("barcode", "4006381333931");
        scan.put("barcode_format", "EAN_13");
        scan.put("last_updated", "2020-01-01T00:00:00.000+0000");
        resolver.insert(DatabaseProvider.scanLogUri, scan);
        // Moves item 1, the scan inserted above, into the collection, so clearing history can be
        // seen to leave the collection count at 1.
        resolver.insert(DatabaseProvider.moveToCollectionUri.buildUpon().appendPath("1").build(), new ContentValues());
        RecyclerView list = settings(main);

        clear(list, 4, "All scanned items are deleted");
        assertEquals(0, count(DatabaseProvider.scanItemsUri));
        assertEquals(0, count(DatabaseProvider.scanLogUri));
        assertEquals(1, count(DatabaseProvider.scanCollectionUri));

        clear(list, 5, "All collection items are deleted");
        assertEquals(0, count(DatabaseProvider.scanCollectionUri));
    }

    /** Taps a clear row, checks nothing goes before the user agrees, agrees, and checks the snackbar. */
    private void clear(RecyclerView list, int position, String message) {
        // Sum of both tables, compared again once the dialog shows, to prove that the tap alone
        // deletes nothing.
        int before = count(DatabaseProvider.scanItemsUri) + count(DatabaseProvider.scanCollectionUri);
        // the ripple wrapper hands taps on to the row it wraps
        ((ViewGroup) row(list, position)).getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message doubles as the dialog text, the row summary and the snackbar text.
        assertEquals(message, dialog.getContentView().getText().toString());
        assertEquals(before, count(DatabaseProvider.scanItemsUri) + count(DatabaseProvider.scanCollectionUri));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.idle();
        View root = list.getRootView();
        boolean shown = false;
        // Every snackbar text under the root is checked and any match is enough, so an older
        // snackbar still on screen does not fail the check.
        for (Snackbar.SnackbarLayout bar : Device.find(root, Snackbar.SnackbarLayout.class)) {
            for (TextView text : Device.find(bar, TextView.class)) {
                shown |= message.equals(text.getText().toString());
            }
        }
        assertTrue(shown);
    }

    private RecyclerView settings(Activity main) {
        // Settings may be hosted by an activity other than main, so the list is looked up in the
        // one returned.
        Activity other = NavigationTest.open(main, R.id.drawer_settings, "Settings", SettingsFragment.class);
        return (RecyclerView) other.findViewById(R.id.settingList);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // the scroll must settle before the lookup.
        Device.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.item_checkbox);
    }

    private static void assertRow(RecyclerView list, int position, String heading, String summary) {
        View row = row(list, position);
        assertEquals(heading, ((TextView) row.findViewById(R.id.item_heading)).getText().toString());
        if (summary != null) {
            assertEquals(summary, ((TextView) row.findViewById(R.id.item_summary)).getText().toString());
        }
    }

    private int count(Uri uri) {
        // A null projection and selection return every row of the table, so the count is the
        // table's size. The cursor is closed before the count is returned.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
