/*
 * Looks up the scan-result screen's image, collapsing toolbar, search button and result list once,
 * then holds them for reuse. The activity must have set its content view before this constructor
 * runs, or the lookups find nothing. A cast fails if an id points to a view of another type.
 */
package com.belrivik.ecscanner.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.belrivik.ecscanner.R;

public class ResultViews {

    public ResultViews(AppCompatActivity activity) {
        this.imageView = ((ImageView) activity.findViewById(R.id.image));
        this.collapsingToolbar = ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar));
        this.fabSearch = ((FloatingActionButton) activity.findViewById(R.id.fab_search));
        this.resultList = ((RecyclerView) activity.findViewById(R.id.result_info_list));
    }

    ImageView imageView;
    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton fabSearch;
    RecyclerView resultList;
}
