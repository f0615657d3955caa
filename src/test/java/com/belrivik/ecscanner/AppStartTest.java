/*
 * Launches the app twice and checks what only the first start does. The first start must show a
 * toolbar title, open the navigation drawer, and put the scanner and ad fragments in their
 * containers. The second launch must leave the drawer closed. Device.setUp and Device.tearDown
 * reset per-process state around the test.
 */
package com.belrivik.ecscanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.belrivik.ecscanner.fragment.AdFragment;
import com.belrivik.ecscanner.fragment.ScannerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    @Test
    public void startShowsScannerAndBannerAndOpensTheDrawerOnlyOnTheFirstStart() throws Exception {
        // Device.launch resolves the launcher activity from the manifest and fires the preview
        // surface callbacks before returning, so the views and fragments below already exist.
        Activity first = Device.launch().get();
        assertNotNull(((Toolbar) first.findViewById(R.id.toolbar_actionbar)).getTitle());
        DrawerLayout drawer = (DrawerLayout) first.findViewById(R.id.navigation_drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        FragmentActivity main = (FragmentActivity) first;
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScannerFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.adView) instanceof AdFragment);

        // Nothing is reset between the two launches, so this start sees what the first one left
        // behind, and the drawer is expected to stay shut.
        Activity next = Device.launch().get();
        assertFalse(((DrawerLayout) next.findViewById(R.id.navigation_drawer_layout)).isDrawerOpen(Gravity.START));
    }
}
