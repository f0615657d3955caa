/*
 * Shows a fixed list of HintInfo entries in a RecyclerView, one heading-and-body row per entry.
 * Every row is inflated from row_hint_info into a HintInfoViewHolder, and binding copies the entry
 * at that position.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.HintInfo;

import java.util.List;

/**
 * Specific implementation of the {@link RecyclerView.Adapter} for
 * hint information.
 */
public class HintInfoAdapter extends RecyclerView.Adapter {

    /** The items. */
    private List<HintInfo> items;

    public HintInfoAdapter(Context context, List<HintInfo> items) {
        // The list is held, not copied, and must be non-null because getItemCount reads its size.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHintHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a HintInfoViewHolder for every view
        // type.
        bindHintRow((HintInfoViewHolder) holder, position);
    }

    public void bindHintRow(HintInfoViewHolder holder, int rawPosition) {
        holder.heading.setText(this.items.get(rawPosition).getHeading());
        holder.bodyText.setText(this.items.get(rawPosition).getBodyText());
    }

    public HintInfoViewHolder createHintHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hint_info, parent, false);
        return new HintInfoViewHolder(view);
    }
}
