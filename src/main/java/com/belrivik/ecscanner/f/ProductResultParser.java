/*
 * Records only that the code is a product, with a single Type item; the scanned digits are not
 * added to the list.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

public class ProductResultParser extends ResultParser {
    private static final String TAG = ProductResultParser.class.getSimpleName();

    ProductResultParser() {
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        infoList.add(new InfoItem("Type", "PRODUCT"));
    }
}
