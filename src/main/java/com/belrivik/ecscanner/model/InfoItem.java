/*
 * Value object for a single key and value line on a result screen.
 */
package com.belrivik.ecscanner.model;

/**
 * One row of a result screen. The view type is a layout-selecting id; 0 gives the default row.
 */
public class InfoItem {

    private int viewType;
    private String key;
    private String value;

    public InfoItem(int viewType, String key, String value) {
        this.viewType = viewType;
        this.key = key;
        this.value = value;
    }

    /**
     * Shorthand for a default row, view type 0.
     */
    public InfoItem(String key, String value) {
        this(0, key, value);
    }

    public int getViewType() {
        return viewType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
