/*
 * Builds and shows the settings screen as a RecyclerView. A fixed list of SettingItem entries
 * pairs a view type id with a resource id; getItemViewType returns the type, buildViewHolder picks
 * a layout and bindItem fills it. Checkbox rows read their state from Prefs and write changes back
 * through SettingCheckBoxClickListener and saveSetting. Clear-data rows open a confirmation whose
 * acceptance comes back to clearData, which deletes a whole table through the content resolver.
 * Each preference array resource carries the Prefs key, a heading string and an options array.
 */
package com.belrivik.ecscanner.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.util.ResourceUtils;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.model.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for Preferences
 */
public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * When true, checkbox taps still update the summary but save nothing.
     */
    Boolean suppressSave = false;
    Context context;
    /**
     * Built once in the constructor; the rows do not change afterwards.
     */
    private List<SettingItem> settings;


    public SettingsAdapter(Context context) {
        this.context = context;
        this.settings = buildSettings(this.context);
    }


    /**
     * Builds setting items
     */
    private List<SettingItem> buildSettings(Context context) {
        // List order is row order: a subtitle, the sound and vibrate checkboxes, a subtitle, then
        // the two clear-data options, six rows in all.
        List<SettingItem> items = new ArrayList<>();

        // Category
        items.add(categoryItem(R.string.settings_category_scanner_mode));
        items.add(checkboxItem(R.array.preference_category_successful_scan_sound));
        items.add(checkboxItem(R.array.preference_category_successful_scan_vibrate));

        // Category
        items.add(categoryItem(R.string.settings_category_clear_data));
        items.add(choiceItem(R.array.preference_clear_scan_items));
        items.add(choiceItem(R.array.preference_clear_collection));

        return items;
    }


    /**
     * Clears data from Scan Collection or Items table via Database Provider
     *
     * @param clearType Settings ResId
     * @param view      Snackbar containing view
     */
    void clearData(int clearType, View view) {

        ContentResolver contentResolver = context.getContentResolver();

        // clearType is the preference array id carried by ClearDataClickListener; any other value
        // does nothing.
        switch (clearType) {
            case R.array.preference_clear_scan_items:
                int itemsResId = R.string.settings_clear_scan_items_opt_0;
                String itemsMsg = String.format(context.getResources().getString(itemsResId));
                // The Snackbar is shown before the delete runs, so it appears whatever the delete
                // returns.
                Snackbar.make(view, itemsMsg, Snackbar.LENGTH_SHORT).show();
                // The selection "1" is always true, so every row of the table is removed; it has
                // no placeholders, hence the null arguments.
                contentResolver.delete(
                        DatabaseProvider.scanItemsUri,
                        "1",
                        null
                );
                break;
            case R.array.preference_clear_collection:
                int collectionResId = R.string.settings_clear_collection_opt_0;
                String collectionMsg = String.format(context.getResources().getString(collectionResId));
                Snackbar.make(view, collectionMsg, Snackbar.LENGTH_SHORT).show();
                contentResolver.delete(
                        DatabaseProvider.scanCollectionUri,
                        "1",
                        null
                );
                break;
        }

    }


    /**
     * Binds a clear-data option for the Scan Items cache or the Collections store
     */
    private void bindNoChoice(int optionsId, SettingViewHolder row, int position) {

        // Index 0 of the preference array is the Prefs key string, index 1 the heading string
        // resource and index 2 the options array resource; missing ids read as -1.
        TypedArray ids = context.getResources().obtainTypedArray(optionsId);
        String resIdString = ids.getString(0);
        int headingResId = ids.getResourceId(1, -1);
        int optionsResId = ids.getResourceId(2, -1);
        // The TypedArray is recycled once its three values are read, as Android requires.
        ids.recycle();

        String heading = context.getResources().getString(headingResId);
        // The first option, at index 0, is both the row summary and the dialog body.
        String wrappedOption = ResourceUtils.getArrayItem(context, resIdString, optionsResId, 0);

        row.headingView.setText(heading);
        row.summaryView.setText(wrappedOption);

        // Confirmation dialog on click
        ClearDataClickListener click = new ClearDataClickListener(this, wrappedOption, optionsId);
        // The whole row is the tap target, not only its text.
        row.itemView.setOnClickListener(click);

    }

    /**
     * Stores a setting value in Shared Preferences; clear-data options are not stored
     */
    final void saveSetting(Context context, int optionsId, String resIdString, TextView view, int position, int value) {

        // Clear-data options have nothing to store. Checkbox settings are stored as booleans under
        // resIdString, so value 1 gives true and 0 gives false; any other options id is stored as
        // an int.
        switch (optionsId) {
            case R.array.preference_clear_scan_items:
            case R.array.preference_clear_collection:
                break;
            case R.array.preference_category_successful_scan_sound:
            case R.array.preference_category_successful_scan_vibrate:
                com.pixplicity.easyprefs.library.Prefs.putBoolean(resIdString, (value > 0));
                break;
            default:
                com.pixplicity.easyprefs.library.Prefs.putInt(resIdString, value);
                break;
        }

    }


    /**
     * Binds a checkbox preference
     */
    private void bindCheckBox(int optionsId, SettingViewHolder row, int position) {

        TypedArray ids = context.getResources().obtainTypedArray(optionsId);
        String resIdString = ids.getString(0);
        int headingResId = ids.getResourceId(1, -1);
        int optionsResId = ids.getResourceId(2, -1);
        ids.recycle();

        String heading = context.getResources().getString(headingResId);
        // Only the sound setting defaults to on; vibrate defaults to off until the user changes
        // it.
        boolean optionsDefault = (optionsId == R.array.preference_category_successful_scan_sound);
        boolean optionsValue = com.pixplicity.easyprefs.library.Prefs.getBoolean(resIdString, optionsDefault);
        // The summary shows the options entry chosen by the stored flag.
        String resultString = ResourceUtils.getArrayItemByFlag(context, resIdString, optionsResId, optionsValue);

        row.headingView.setText(heading);
        row.summaryView.setText(resultString);
        // setChecked does not fire the OnClickListener set below, so restoring the stored state
        // writes nothing back.
        row.checkBox.setChecked(optionsValue);

        // Handle state changes
        SettingCheckBoxClickListener click = new SettingCheckBoxClickListener(this, row, optionsResId, optionsId, resIdString);
        row.checkBox.setOnClickListener(click);

    }

    /**
     * Row factories pair a view type id with the resource bound later: a heading string for
     * subtitles, a preference array for the others.
     */
    private SettingItem categoryItem(int heading) {
        return new SettingItem(
                R.id.setting_subtitle,
                heading
        );
    }

    private SettingItem checkboxItem(int option) {
        return new SettingItem(
                R.id.setting_checkbox_preference,
                option
        );
    }

    private SettingItem choiceItem(int option) {
        return new SettingItem(
                R.id.setting_no_choice_preference,
                option
        );
    }

    @Override
    public int getItemCount() {
        return (settings != null) ? settings.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give type 0, which bindItem skips and buildViewHolder renders
        // with the divider layout.
        int type = 0;
        if (settings.size() > 0 && position < settings.size()) {
            type = settings.get(position).getViewType();
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder row, int position) {
        bindItem((SettingViewHolder) row, position);
    }

    public void bindItem(SettingViewHolder row, int position) {

        // Handle types, descriptions etc.
        int viewType = getItemViewType(position);

        // Type 0 has no resource to bind, so only the background is reset.
        if (viewType != 0) {
            int resId = settings.get(position).getResId();
            switch (viewType) {
                case R.id.setting_no_choice_preference:
                    bindNoChoice(resId, row, position);
                    break;
                case R.id.setting_checkbox_preference:
                    bindCheckBox(resId, row, position);
                    break;
                case R.id.setting_subtitle:
                    // For subtitles the resource id is a plain string, not a preference array.
                    String titleString = context.getResources().getString(resId);
                    row.headingView.setText(titleString);
                    break;
                default:
                    break;
            }
        }

        // Clear row background
        row.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    public SettingViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        SettingViewHolder vh;
        switch (viewType) {
            // Number and list types share the plain list layout.
            case R.id.setting_number_preference:
            case R.id.setting_list_preference:
                vh = new SettingViewHolder(
                        inflater.inflate(R.layout.setting_list_preference, parent, false)
                );
                break;
            // Tappable rows wrap their layout in a ripple overlay. The wrapper becomes itemView,
            // and findViewById still finds the inner views because it searches descendants.
            case R.id.setting_no_choice_preference:
                vh = new SettingViewHolder(
                        MaterialRippleLayout.on(
                                inflater.inflate(R.layout.setting_list_preference, parent, false)
                        )
                                .rippleOverlay(true)
                                .rippleAlpha(0.2f)
                                .rippleColor(-10987432)
                                .rippleHover(true)
                                .create()

                );
                break;
            case R.id.setting_checkbox_preference:
                vh = new SettingViewHolder(
                        MaterialRippleLayout.on(
                                inflater.inflate(R.layout.setting_checkbox_preference, parent, false)
                        )
                                .rippleOverlay(true)
                                .rippleAlpha(0.2f)
                                .rippleColor(-10987432)
                                .rippleHover(true)
                                .create()

                );
                break;
            case R.id.setting_subtitle:
                vh = new SettingViewHolder(
                        inflater.inflate(R.layout.setting_subtitle, parent, false)
                );
                break;
            // Type 0 and any unknown type get the divider layout.
            default:
                vh = new SettingViewHolder(
                        inflater.inflate(R.layout.setting_divider, parent, false)
                );
                break;
        }
        return vh;
    }

}
