/*
 * History screen with two swipeable tabs. onCreateView builds the page list and hands it to
 * HistoryLogPagerAdapter on the ViewPager. Linking the tabs to the pager is left to
 * SetupTabsRunnable, which is posted on the tab strip.
 */
package com.belrivik.ecscanner.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.HistoryLogPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two ViewPager tabs: HistoryFragment first, then LogFragment.
 */
public class ScanHistoryFragment extends Fragment {

    private static final String TAG = ScanHistoryFragment.class.getSimpleName();

    /**
     * Takes no arguments; the pages themselves are built in onCreateView.
     */
    public static ScanHistoryFragment newInstance() {
        ScanHistoryFragment scanHistoryFragment = new ScanHistoryFragment();
        return scanHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_history, container, false);
        // This fragment adds no menu items of its own.
        setHasOptionsMenu(false);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.material_tabs);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // List order is tab order: position 0 is the history page and position 1 is the log.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HistoryFragment.newInstance());
        // Fresh page instances are made on every onCreateView.
        fragments.add(LogFragment.newInstance());
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        HistoryLogPagerAdapter historyPagerAdapter = new HistoryLogPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(historyPagerAdapter);
        // Posted so tab setup runs later on the UI thread, after this view has been returned and
        // attached.
        tabLayout.post(new SetupTabsRunnable(this, tabLayout, viewPager));
        return view;
    }

}
