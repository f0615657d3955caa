/*
 * Lists the scan collection from the content provider in a RecyclerView, sorted by barcode.
 * onActivityCreated starts loader 3 and onCreateLoader builds the CursorLoader for it.
 * onLoadFinished passes the cursor through showCursor into the adapter and the empty-state view.
 * onLoaderReset detaches the cursor so the adapter keeps no data the loader is closing.
 */
package com.belrivik.ecscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.adapter.CollectionAdapter;
import com.belrivik.ecscanner.model.DatabaseProvider;

public class CollectionFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private static final String TAG = CollectionFragment.class.getSimpleName();
    private LinearLayout emptyView;
    private CollectionAdapter adapter;

    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    public CollectionFragment() {

    }

    /**
     * Acts only for loader id 3. A null cursor, or an adapter not yet created, leaves the list and
     * the empty view unchanged. Zero rows show the empty view; one or more rows hide it.
     */
    public void showCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 3:
                if (adapter != null && data != null) {
                    int rowCount = data.getCount();
                    emptyView.setVisibility((rowCount > 0) ? View.GONE: View.VISIBLE);
                    adapter.swapCursor(data);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any earlier result for id 3, so each activity creation queries
        // the provider again. It runs after onCreateView, so the adapter and emptyView exist by
        // then.
        getLoaderManager().restartLoader(3, null, this);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Ids other than 3 fall through the switch and return null.
        Loader loader = null;
        switch (i) {
            case 3:
                String [] projection = {
                        "_id",
                        "barcode",
                        "barcode_format",
                        "barcode_type",
                        "last_updated"
                };
                String orderBy = "barcode";
                loader = new CursorLoader(getActivity(),
                        DatabaseProvider.scanCollectionUri,
                        projection,
                        null,
                        null,
                        orderBy);
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        setHasOptionsMenu(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts without a cursor; rows appear once loader 3 finishes.
        adapter = new CollectionAdapter(getActivity(), null);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.collection_list);
        listView.setHasFixedSize(false);
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);

        emptyView = (LinearLayout) rootView.findViewById(R.id.noRecordContainer);
        // Hidden at first so the empty message does not appear before the first load reports its
        // row count.
        emptyView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null drops the cursor that the loader is about to close.
        if (adapter != null) adapter.swapCursor(null);
    }
}
