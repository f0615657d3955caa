package com.belrivik.ecscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.core.util.AppVersion;

import java.util.Calendar;

public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        setHasOptionsMenu(false);

        // Get current Year
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Initialize important TextViews
        TextView copyrightTV = (TextView) rootView.findViewById(R.id.about_copyright);
        TextView versionNameTV = (TextView) rootView.findViewById(R.id.about_version_name);

        // set the copyright with current year
        copyrightTV.setText(String.format(getResources().getString(R.string.about_copyright), currentYear));

        // set the version text
        versionNameTV.setText(String.format(getResources().getString(R.string.about_version),
                AppVersion.getVersionName(getActivity())));

        return rootView;
    }
}
