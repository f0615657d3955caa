/*
 * Shows the settings screen as a vertical RecyclerView whose rows come from SettingsAdapter; the
 * fragment adds no options menu.
 */
package com.belrivik.ecscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.SettingsAdapter;

public class SettingsFragment extends Fragment {

    /**
     * Takes no arguments, so no bundle has to be restored when the fragment is recreated.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment settingsFragment = new SettingsFragment();
        return settingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container,false);
        this.setHasOptionsMenu(false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.settingList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        SettingsAdapter adapter = new SettingsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }



}
