/*
 * Handles drawer menu selections for MainActivity. The history and collection items swap the main
 * fragment and set the activity's title and selectedPosition fields. Upload, settings, hint and
 * about open other screens without touching the fragment. Every path returns true, including item
 * ids that no case matches.
 */
package com.belrivik.ecscanner.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MenuItem;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.fragment.CollectionFragment;
import com.belrivik.ecscanner.fragment.ScanHistoryFragment;

class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Stays null for items that open another activity or match no case, which skips the
        // fragment swap below.
        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.drawer_history:
                this.activity.title = this.activity.getResources().getString(R.string.drawer_history);
                this.activity.selectedPosition = 0;
                fragment = ScanHistoryFragment.newInstance();
                break;
            case R.id.drawer_collection:
                this.activity.title = this.activity.getResources().getString(R.string.drawer_collection);
                this.activity.selectedPosition = 1;
                fragment = CollectionFragment.newInstance();
                break;
            // Closes the drawer before leaving, so it is not still open when the user comes back.
            case R.id.drawer_upload:
                this.activity.drawerLayout.closeDrawer(Gravity.START);
                this.activity.openExportActivity();
                return true;
            case R.id.drawer_settings:
                // One host activity shows settings, hint or about, chosen by the fragment id
                // passed here.
                this.activity.openActivity(OtherFragmentActivity.class, R.id.fragment_settings);
                return true;
            case R.id.drawer_hint:
                this.activity.openActivity(OtherFragmentActivity.class, R.id.fragment_hint);
                return true;
            case R.id.drawer_about:
                this.activity.openActivity(OtherFragmentActivity.class, R.id.fragment_about);
                return true;
        }
        // The item is checked, the drawer closed and the title set before the fragment is
        // replaced, all with the stored title.
        if (fragment != null) {
            menuItem.setChecked(true);
            this.activity.drawerLayout.closeDrawer(Gravity.START);
            this.activity.setActionBarTitle(this.activity.title);
            // An empty tag is passed, with fade animations for enter, exit, pop-enter and
            // pop-exit.
            this.activity.replaceFragment(fragment, "", android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return true;
    }
}
