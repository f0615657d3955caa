/*
 * Adds a URI Type item and then the scanned text, unchanged, as Url; no prefix is stripped and
 * nothing is checked.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

public class UriResultParser extends ResultParser {
    private static final String TAG = UriResultParser.class.getSimpleName();

    UriResultParser() {
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        infoList.add(new InfoItem("Type", "URI"));
        infoList.add(new InfoItem("Url", str));
    }
}
