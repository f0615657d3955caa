/*
 * Drawer toggle for MainActivity that ties drawer state to scanning. Closing the drawer posts a
 * StartScanningEvent, and opening it posts a StopScanningEvent on the shared bus. Both cases then
 * rebuild the options menu and resync the toolbar icon.
 */
package com.belrivik.ecscanner.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.event.StartScanningEvent;
import com.belrivik.ecscanner.event.StopScanningEvent;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        // The superclass call comes first so the toggle's own icon and state update before
        // scanning resumes.
        super.onDrawerClosed(view);

        // Each close posts a StartScanningEvent and each open posts a StopScanningEvent on the
        // shared bus, so subscribers see every drawer transition.
        BusHolder.getBus().post(new StartScanningEvent());
        // Makes the activity rebuild its options menu, so menu items can follow the new drawer
        // state.
        this.activity.supportInvalidateOptionsMenu();
        // Resyncs the hamburger or arrow indicator with the drawer's current position.
        syncState();

    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);

        // Posted when the drawer opens, so scanning pauses while the drawer covers the screen.
        BusHolder.getBus().post(new StopScanningEvent());
        this.activity.supportInvalidateOptionsMenu();
        syncState();
    }
}
