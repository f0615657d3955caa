/*
 * Shows the scan history from the provider's scan-items view in a RecyclerView sorted by barcode,
 * with a floating camera button. onActivityCreated restarts loader 1, onCreateLoader builds it,
 * and onLoadFinished hands the result to showCursor, which updates the adapter and the empty-state
 * view. As a BusFragment it is on the event bus while resumed. Its scroll hooks hide the button on
 * downward scrolls and show it on upward ones.
 */
package com.belrivik.ecscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.HistoryAdapter;
import com.belrivik.ecscanner.model.DatabaseProvider;

public class HistoryFragment extends BusFragment implements LoaderManager.LoaderCallbacks {
    private static final String TAG = HistoryFragment.class.getSimpleName();
    private LinearLayout emptyView;
    private HistoryAdapter adapter;
    private FloatingActionButton fab;

    /**
     * Wires the camera button to a listener that posts CameraClickEvent. onCreateView calls this
     * before attaching the scroll listener, so fab is set before any scroll hook can run.
     */
    private void initFab(View rootView) {
        fab = (FloatingActionButton) rootView.findViewById(R.id.history_fab_camera);
        fab.setOnClickListener(new HistoryCameraClickListener(this));
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    public HistoryFragment() {

    }

    /**
     * Handles only loader id 1. With a live adapter and a non-null cursor, zero rows show the
     * empty view and any rows hide it, then the cursor is swapped into the adapter. In every other
     * case only the logging runs.
     */
    public void showCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 1:
                int rowCount = 0;
                if (adapter != null && data != null) {
                    Log.d("OnLoadFinished", String.format("swapCursor called = %d", rowCount));
                    rowCount = data.getCount();
                    if (rowCount > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.swapCursor(data);
                }
                Log.d("OnLoadFinished", String.format("rowCount = %d", rowCount));
                break;
        }
    }

    @Override
    protected void onScrollDown() {
        // ScrollListener calls this on every downward step larger than 4 pixels, so the check acts
        // only while the button is showing.
        if (fab != null && fab.getVisibility() == View.VISIBLE) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScrollUp() {
        // Shown on any upward step larger than 4 pixels; the null check covers calls made before
        // initFab has run.
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the loader here runs after onCreateView, so the adapter and emptyView exist
        // when results arrive.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader loader = null;
        switch (i) {
            case 1:
                // Besides the log columns, this projection requests remark and collection_id,
                // which the collection screen's query does not ask for.
                String[] projection = {
                        "_id",
                        "barcode",
                        "barcode_format",
                        "barcode_type",
                        "remark",
                        "last_updated",
                        "collection_id"
                };
                String orderBy = "barcode";
                loader = new CursorLoader(getActivity(),
                        DatabaseProvider.viewScanItemsUri,
                        projection,
                        null,
                        null,
                        orderBy);
                // Ids other than 1 fall through the switch and return null.
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        setHasOptionsMenu(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        initFab(rootView);
        adapter = new HistoryAdapter(getActivity(), null);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.history_list);
        listView.setHasFixedSize(false);
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        // scrollListener comes from BusFragment and calls back into onScrollDown and onScrollUp
        // here.
        listView.addOnScrollListener(scrollListener);
        emptyView = (LinearLayout) rootView.findViewById(R.id.noRecordContainer);
        // Hidden until the first load reports its row count, so the empty message does not appear
        // early.
        emptyView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor the loader is about to close; a null adapter is only logged.
        if (adapter != null) adapter.swapCursor(null);
        else Log.d(TAG, "onLoaderReset: mAdapter is null");
    }

}
