/*
 * Builds a static list of hints from two string-array resources and shows it in a RecyclerView
 * through HintInfoAdapter. Each hint pairs a heading with the body text at the same index.
 */
package com.belrivik.ecscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.HintInfoAdapter;
import com.belrivik.ecscanner.model.HintInfo;

import java.util.ArrayList;
import java.util.List;

public class HintFragment extends Fragment {

    public static HintFragment newInstance() {
        return new HintFragment();
    }

    public HintFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hint, container, false);
        setHasOptionsMenu(false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.hint_recycler);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        String[] hintsHeadings = getResources().getStringArray(R.array.hints_headings);
        String[] hintsBodyTexts = getResources().getStringArray(R.array.hints_body_text);
        List<HintInfo> hintsList = new ArrayList<>();
        // The headings array drives the loop, so the body-text array needs at least as many
        // entries. A shorter body array throws ArrayIndexOutOfBoundsException, and extra body
        // texts are ignored. For example, 5 headings and 5 bodies give 5 hints.
        for (int i = 0; i < hintsHeadings.length; i++) {
            hintsList.add(new HintInfo(hintsHeadings[i], hintsBodyTexts[i]));
        }

        HintInfoAdapter adapter = new HintInfoAdapter(getActivity(), hintsList);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
