/*
 * Fallback parser that ignores the scanned text and records only the type name it was given.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

public class DefaultResultParser extends ResultParser {

    private static final String TAG = DefaultResultParser.class.getSimpleName();
    /**
     * Stays null when the no-argument constructor is used, so the Type item then carries null.
     */
    private String type;

    DefaultResultParser() {
    }

    DefaultResultParser(String type) {
        this.type = type;
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        infoList.add(new InfoItem("Type", this.type));
    }
}
