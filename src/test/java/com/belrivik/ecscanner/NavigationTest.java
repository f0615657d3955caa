/*
 * Exercises the main screen's navigation drawer under Robolectric. Each test launches a fresh app
 * with Device.launch between Device.setUp and Device.tearDown, acts on the drawer menu or views,
 * and checks three things: which fragment sits in R.id.container, which menu item is checked, and
 * the action bar title. It also checks the intents the activity started. The shared helpers divide
 * the work: select fires a menu item and then draws frames so the drawer's close gets processed,
 * while open follows the started intent into a second activity and checks the screen it hosts.
 * Tests also cover one-time preference migration, back handling and the banner link.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrivik.ecscanner.activities.ExportToGoogleActivity;
import com.belrivik.ecscanner.activities.OtherFragmentActivity;
import com.belrivik.ecscanner.fragment.AboutFragment;
import com.belrivik.ecscanner.fragment.CollectionFragment;
import com.belrivik.ecscanner.fragment.HintFragment;
import com.belrivik.ecscanner.fragment.ScanHistoryFragment;
import com.belrivik.ecscanner.fragment.ScannerFragment;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void firstStartMigratesOldPreferencesOnceAndDropsThem() throws Exception {
        // The default shared preferences hold the old keys; the app's start is expected to copy
        // their values into Prefs under the new keys and then remove them.
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        old.edit().putBoolean("sound_preference", false).putBoolean("vibrate_preference", true).commit();
        Device.launch();
        // Each getBoolean default is the opposite of the stored value, so an assert passes only if
        // the migrated value was written: false from sound_preference, true from
        // vibrate_preference.
        assertFalse(Prefs.getBoolean("successful_scan_sound", true));
        assertTrue(Prefs.getBoolean("successful_scan_vibrate", false));
        assertFalse(old.contains("sound_preference") || old.contains("vibrate_preference"));

        // a later start migrates nothing again
        old.edit().putBoolean("sound_preference", true).commit();
        // The old sound key is now true, yet the Prefs value stays false and the old key is left
        // in place, which shows the migration ran only on the first start.
        Device.launch();
        assertFalse(Prefs.getBoolean("successful_scan_sound", true));
        assertTrue(old.contains("sound_preference"));
    }

    @Test
    public void historyAndCollectionSwapTheFragmentCheckTheItemAndSurviveRecreation() throws Exception {
        ActivityController<? extends Activity> controller = Device.launch();
        select(controller.get(), R.id.drawer_history);
        assertScreen(controller.get(), ScanHistoryFragment.class, R.id.drawer_history, "History");
        // Picking an item that swaps the fragment must also close the drawer.
        assertFalse(drawer(controller.get()).isDrawerOpen(Gravity.START));

        select(controller.get(), R.id.drawer_collection);
        assertScreen(controller.get(), CollectionFragment.class, R.id.drawer_collection, "Collection");

        // recreate rebuilds the activity from its saved state; the collection fragment, its
        // checked item and its title must all come back.
        controller.recreate();
        Device.idle();
        assertScreen(controller.get(), CollectionFragment.class, R.id.drawer_collection, "Collection");
    }

    @Test
    public void headerReturnsToTheScannerHome() throws Exception {
        Activity main = Device.launch().get();
        select(main, R.id.drawer_collection);
        // Header index 0 is the drawer header; clicking its root view returns to the home screen.
        navigation(main).getHeaderView(0).findViewById(R.id.drawer_header_root).performClick();
        Device.idle();
        assertTrue(container(main) instanceof ScannerFragment);
        // On the home screen, the action bar shows the activity's own title.
        assertEquals(main.getTitle(), title(main));
    }

    @Test
    public void backClosesTheOpenDrawerThenReturnsHomeThenLeaves() throws Exception {
        Activity main = Device.launch().get();
        // The drawer is open after launch, so the first back closes it; the drawn frames let the
        // close finish, and the activity stays alive on the scanner.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer(main).isDrawerOpen(Gravity.START));
        assertTrue(container(main) instanceof ScannerFragment);
        assertFalse(main.isFinishing());

        select(main, R.id.drawer_history);
        // Back from a screen other than home returns to the scanner fragment instead of finishing.
        main.onBackPressed();
        Device.idle();
        assertTrue(container(main) instanceof ScannerFragment);
        assertFalse(main.isFinishing());

        // Back on the home screen with the drawer closed finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exportOpensItsScreenAndClosesTheDrawer() throws Exception {
        Activity main = Device.launch().get();
        select(main, R.id.drawer_upload);
        // Export is a separate activity rather than a fragment in the container.
        assertEquals(ExportToGoogleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer(main).isDrawerOpen(Gravity.START));
    }

    @Test
    public void hintsShowEveryHeadingWithItsBody() throws Exception {
        // Hints are hosted by OtherFragmentActivity, which open verifies before returning it.
        Activity hints = open(Device.launch().get(), R.id.drawer_hint, "Hints", HintFragment.class);
        RecyclerView list = (RecyclerView) hints.findViewById(R.id.hint_recycler);
        String[] headings = hints.getResources().getStringArray(R.array.hints_headings);
        String[] bodies = hints.getResources().getStringArray(R.array.hints_body_text);
        assertEquals(headings.length, list.getAdapter().getItemCount());
        for (int i = 0; i < headings.length; i++) {
            // RecyclerView only creates holders for visible rows. Scrolling to each position and
            // idling makes its holder exist; otherwise findViewHolderForAdapterPosition would
            // return null.
            list.scrollToPosition(i);
            Device.idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(headings[i], ((TextView) row.findViewById(R.id.heading)).getText().toString());
            assertEquals(bodies[i], ((TextView) row.findViewById(R.id.body_text)).getText().toString());
        }
    }

    @Test
    public void aboutShowsTheCopyrightYearAndTheVersionName() throws Exception {
        Activity about = open(Device.launch().get(), R.id.drawer_about, "About", AboutFragment.class);
        // The year is read when the test runs, so the expected text follows the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("Copyright © " + year + " Belrivik",
                ((TextView) about.findViewById(R.id.about_copyright)).getText().toString());
        // The version name comes from the package manager, so the check holds for whatever build
        // is tested.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
    }

    @Test
    public void bannerOpensThePartnerPageInTheBrowser() throws Exception {
        Activity main = Device.launch().get();
        // A click on the banner must start a view intent for the partner page.
        main.findViewById(R.id.ad_banner).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.partner-site.example/offer.html", browse.getDataString());
    }

    /** Picks a drawer item as a tap on it does. */
    static void select(Activity main, int itemId) {
        // performIdentifierAction runs the same selection listener a tap would, with no flags.
        navigation(main).getMenu().performIdentifierAction(itemId, 0);
        frames(main);
    }

    /** Draws a few frames of the screen, as a device does while the drawer slides. */
    private static void frames(Activity activity) {
        // The 1×1 bitmap's pixels are never examined; drawing the decor view only drives the
        // drawer's animation and its listeners.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Three draw passes, each followed by idle, so work posted by one frame runs before the
        // next.
        for (int i = 0; i < 3; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            Device.idle();
        }
    }

    /** Picks a drawer item and starts the screen it asks for, checking that screen's title and fragment. */
    static Activity open(Activity main, int itemId, String title, Class<? extends Fragment> fragment) {
        select(main, itemId);
        // getNextStartedActivity consumes the intent, so a later call only sees activities started
        // afterwards.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the fragment is attached before its title and
        // class are read.
        Activity other = Robolectric.buildActivity(OtherFragmentActivity.class, intent).setup().get();
        Device.idle();
        assertEquals(title, title(other));
        assertEquals(fragment, container(other).getClass());
        return other;
    }

    /**
     * Checks the fragment class, the checked menu item and the title together, since a drawer pick
     * must update all three.
     */
    private static void assertScreen(Activity main, Class<?> fragment, int itemId, String title) {
        assertEquals(fragment, container(main).getClass());
        assertTrue(navigation(main).getMenu().findItem(itemId).isChecked());
        assertEquals(title, title(main));
    }

    static Fragment container(Activity activity) {
        // The cast assumes an AppCompatActivity; any other activity fails with a
        // ClassCastException.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static CharSequence title(Activity activity) {
        // Reads the support action bar's title, which can differ from the activity's own getTitle.
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle();
    }

    private static NavigationView navigation(Activity main) {
        return (NavigationView) main.findViewById(R.id.navigation_view);
    }

    private static DrawerLayout drawer(Activity main) {
        return (DrawerLayout) main.findViewById(R.id.navigation_drawer_layout);
    }
}
