/*
 * Abstract base for the parsers that turn scanned text into InfoItem rows.
 */
package com.belrivik.ecscanner.f;

import com.belrivik.ecscanner.model.InfoItem;

import java.util.List;

/**
 * Base of the result parsers that ResultParserFactory picks by barcode type. Each turns the
 * scanned text into detail rows.
 */
public abstract class ResultParser {

    /**
     * Appends the rows for the given text to the list.
     */
    public abstract void parse(String str, List<InfoItem> infoList);

    /**
     * Adds this parser's rows for the barcode to the screen's list, after the rows already in it.
     */
    public void populate(String barcode, List<InfoItem> infoList) {
        // populate only forwards to parse, so a subclass that overrides it can add rows before or
        // after its own.
        parse(barcode, infoList);
    }
}
