/*
 * Feeds a ViewPager a fixed set of fragments titled History and Log, copying the given list at
 * construction so that later changes to it do not affect the pager.
 */
package com.belrivik.ecscanner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * History Log Fragment Pager Adapter
 */
public class HistoryLogPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;
    private final ArrayList<Fragment> fragments;

    public HistoryLogPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);

        String[] titleValues = new String[]{"History", "Log"};
        int count = fragments.size();

        titles = new ArrayList<>();
        this.fragments = new ArrayList<>();

        // At most two fragments are allowed, because titleValues has two entries and a third would
        // index past its end; a single fragment gives a single History page.
        for (int i = 0; i < count; i++) {
            titles.add(titleValues[i]);
            this.fragments.add(fragments.get(i));
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
