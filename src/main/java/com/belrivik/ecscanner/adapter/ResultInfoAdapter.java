/*
 * Shows a list of InfoItem results, and each item's view type, an R.id value, chooses the row's
 * layout and how it is bound. buildViewHolder maps that type to a layout, and bindResultInfo fills
 * only the views that layout has: log rows get a value, barcode rows a key and value, subtitles a
 * key, dividers nothing. Every other type gets a key plus a value that becomes a tappable link
 * when the key is Url or Email.
 */
package com.belrivik.ecscanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

/**
 * RecyclerView Adapter for Barcode Scan Results
 */
public class ResultInfoAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<InfoItem> results;

    public ResultInfoAdapter(Context context, List<InfoItem> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return (results != null) ? results.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is returned for positions outside the list, and buildViewHolder gives it the
        // default layout.
        int type = 0;
        if (results.size() > 0 && position < results.size()) {
            type = results.get(position).getViewType();
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder row, int position) {
        bindResultInfo((ResultInfoViewHolder) row, position);
    }

    public void bindResultInfo(ResultInfoViewHolder row, int position) {
        // Key and value are read up front so that the listener and the default branch share them.
        String key = results.get(position).getKey();
        String value = results.get(position).getValue();

        // Clicking an item performs a default action depending on type;
        // open a webpage using browser or send an email message
        ResultItemClickListener viewListener = new ResultItemClickListener(this, key, value);

        // viewListener is built for every row but attached only to Url and Email values. These
        // case ids must match those in buildViewHolder, or a row is bound with views its layout
        // lacks.
        switch (getItemViewType(position)) {
            case R.id.result_info_log:
                row.valueView.setText(results.get(position).getValue());
                break;
            case R.id.result_info_barcode:
                row.keyView.setText(results.get(position).getKey());
                row.valueView.setText(results.get(position).getValue());
                break;
            case R.id.result_info_subtitle:
                row.keyView.setText(results.get(position).getKey());
                break;
            case R.id.result_info_divider:
                break;
            default:
                row.keyView.setText(key);
                // A recycled row may still hold the listener of an earlier link
                row.valueView.setOnClickListener(null);

                // Standardise as hyperlinks
                if (key.equalsIgnoreCase("Url")) {
                    // Create a Html view and attach click listener
                    if (Patterns.WEB_URL.matcher(value).matches()) {
                        // The key matched Url ignoring case; for a value v the markup is an anchor
                        // whose href and text are both v, and Html.fromHtml renders it as link
                        // text while viewListener handles the tap.
                        String html = String.format("<a href=\"%s\">%s</a>", value, value);
                        row.valueView.setText(Html.fromHtml(html));

                        row.valueView.setOnClickListener(viewListener);
                    } else {
                        // A Url value that does not match Patterns.WEB_URL shows as plain text.
                        row.valueView.setText(value);
                    }
                } else if (key.equalsIgnoreCase("Email")) {
                    // Email values become a link without any pattern check, unlike Url values.
                    String html = String.format("<a href=\"%s\">%s</a>", value, value);
                    row.valueView.setText(Html.fromHtml(html));

                    row.valueView.setOnClickListener(viewListener);
                } else {
                    // Create plain-text views
                    row.valueView.setText(value);
                }
                break;

        }

    }

    /**
     * Chooses a layout for each view type; 0 and any unknown type get row_result_info_default.
     */
    public ResultInfoViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ResultInfoViewHolder vh;
        switch (viewType) {
            case R.id.result_info_log:
                vh = new ResultInfoViewHolder(
                        inflater.inflate(R.layout.row_result_info_log, parent, false)
                );
                break;
            case R.id.result_info_barcode:
                vh = new ResultInfoViewHolder(
                        inflater.inflate(R.layout.row_result_info_barcode, parent, false)
                );
                break;
            case R.id.result_info_subtitle:
                vh = new ResultInfoViewHolder(
                        inflater.inflate(R.layout.row_result_info_subtitle, parent, false)
                );
                break;
            case R.id.result_info_divider:
                vh = new ResultInfoViewHolder(
                        inflater.inflate(R.layout.row_result_info_divider, parent, false)
                );
                break;
            default:
                vh = new ResultInfoViewHolder(
                        inflater.inflate(R.layout.row_result_info_default, parent, false)
                );
                break;

        }
        return vh;
    }

}
