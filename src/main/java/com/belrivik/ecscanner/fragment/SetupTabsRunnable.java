/*
 * Runnable that, when run, links a TabLayout to a ViewPager, so the tabs are built from the
 * pager's pages and follow page changes. It keeps the fragment reference, but run reads only the
 * two views.
 */
package com.belrivik.ecscanner.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class SetupTabsRunnable implements Runnable {
    final ScanHistoryFragment fragment;
    final TabLayout tabLayout;
    final ViewPager viewPager;

    SetupTabsRunnable(ScanHistoryFragment scanHistoryPageFragment, TabLayout tabLayout, ViewPager viewPager) {
        this.fragment = scanHistoryPageFragment;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public void run() {
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
