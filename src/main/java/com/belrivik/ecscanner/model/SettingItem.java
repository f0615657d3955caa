/*
 * Value object for one settings row, set once in the constructor and only read after.
 */
package com.belrivik.ecscanner.model;

/**
 * One row of the settings list: its view type and the resource it is built from.
 */
public class SettingItem {

    private int viewType;
    private int resId;

    public SettingItem(int viewType, int resId) {
        this.viewType = viewType;
        this.resId = resId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getResId() {
        return resId;
    }
}
