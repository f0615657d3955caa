/*
 * Turns an email barcode into a fixed EMAIL_ADDRESS Type item followed by the address itself.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

public class EmailResultParser extends ResultParser {
    private static final String TAG = EmailResultParser.class.getSimpleName();

    EmailResultParser() {
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        // Only an uppercase MAILTO: at the very start is removed, because the regex is
        // case-sensitive, so a lowercase mailto: prefix stays in the address.
        String replaceFirst = str.replaceFirst("^(MAILTO:)", "");
        infoList.add(new InfoItem("Type", "EMAIL_ADDRESS"));
        infoList.add(new InfoItem("Email", replaceFirst));
    }
}
