/*
 * Shows the scan history as a RecyclerView fed by a cursor loader over the scan log view, newest
 * first. onActivityCreated restarts loader 2, onCreateLoader builds its query, and onLoadFinished
 * hands the cursor to updateCursor, which swaps it into the adapter and toggles the empty-state
 * view. updateCursor relies on onCreateView having already set both the adapter and the empty
 * view. A floating camera button posts a bus event when clicked, is hidden by onScrollDown and is
 * shown again by onScrollUp.
 */
package com.belrivik.ecscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.DatabaseProvider;

public class LogFragment extends BusFragment implements LoaderManager.LoaderCallbacks {

    private static final String TAG = LogFragment.class.getSimpleName();

    /**
     * Null until onCreateView runs, which is why updateCursor and onLoaderReset check it before
     * use.
     */
    private com.belrivik.ecscanner.adapter.LogAdapter adapter = null;
    private LinearLayout emptyView;
    private FloatingActionButton fab;

    private void initFab(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.history_fab_camera);
        fab.setOnClickListener(new FabClickListener(this));
    }

    public static LogFragment newInstance() {
        LogFragment fragment = new LogFragment();
        return fragment;
    }

    /**
     * Only loader id 2 is handled, so any other id leaves the list untouched. A null cursor is
     * ignored rather than clearing the list.
     */
    public void updateCursor(final Loader<Cursor> pLoader, final Cursor data) {
        switch (pLoader.getId()) {
            // history log loader
            case 2:
                if (adapter != null && data != null) {
                    adapter.swapCursor(data);
                    // The empty view is shown only when the cursor has zero rows.
                    if (data.getCount() > 0)
                        emptyView.setVisibility(View.GONE);
                    else
                        emptyView.setVisibility(View.VISIBLE);
                    adapter.swapCursor(data);
                }
                break;
        }
    }

    @Override
    protected void onScrollDown() {
        // Guards against a scroll callback that arrives before initFab has run.
        if (fab != null) {
            if (fab.getVisibility() == View.VISIBLE)
                fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScrollUp() {
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // restartLoader drops any earlier loader with id 2 and queries again each time the
        // activity is created; the id must match the case in onCreateLoader and updateCursor.
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int pLoaderId, Bundle pBundle) {
        Loader<Cursor> cursorLoader = null;
        switch (pLoaderId) {
            case 2:
                // Rows are sorted by last_updated descending, so the newest scan comes first.
                String[] projection = {"_id", "barcode",
                        "barcode_format", "last_updated",
                        "remark", "barcode_type", "parent_id"};
                cursorLoader = new CursorLoader(getActivity(), DatabaseProvider.viewScanLogUri,
                        projection, null, null, "last_updated desc");
                break;
        }
        // Returns null for any id other than 2.
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        initFab(view);
        adapter = new com.belrivik.ecscanner.adapter.LogAdapter(getActivity(), null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.logListView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        this.emptyView = (LinearLayout) view.findViewById(R.id.noRecordContainer);
        // Hidden until a load reports zero rows, so it does not show before data arrives.
        this.emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Cursor result = (Cursor) data;
        updateCursor(loader, result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so the list stops reading from a cursor that the loader is
        // about to close.
        if (adapter != null)
            adapter.swapCursor((Cursor) null);
        else
            Log.v(TAG, "OnLoadFinished: mAdapter is null");
    }

}
