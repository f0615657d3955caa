/*
 * Adds a TEL Type item and then the telephone number.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

public class TelResultParser extends ResultParser {
    private static final String TAG = TelResultParser.class.getSimpleName();

    TelResultParser() {
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        infoList.add(new InfoItem("Type", "TEL"));
        // Only a lowercase tel: at the start is removed, so tel:555 gives 555, while TEL:555 is
        // kept whole.
        infoList.add(new InfoItem("Telephone", str.replaceFirst("^(tel:)", "")));
    }
}
