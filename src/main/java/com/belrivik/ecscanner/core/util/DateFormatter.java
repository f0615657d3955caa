/*
 * Converts between the stored timestamp text and Date, and formats Dates for the screen; each call
 * builds its own SimpleDateFormat.
 */
package com.belrivik.ecscanner.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the stored last_updated stamps and formats dates for display.
 */
public final class DateFormatter {

    /**
     * The stamp the provider and the scanner store: milliseconds and a numeric zone offset.
     */
    private static final String STORED_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String DISPLAY_PATTERN = "dd MMM yyyy HH:mm:ss";

    private DateFormatter() {
    }

    /**
     * Returns null for a stamp that is not in the stored pattern.
     */
    public static Date parse(String stamp) {
        try {
            // A new SimpleDateFormat per call, because instances hold parse state and are not
            // meant to be shared between threads. Locale.US keeps the pattern reading the same on
            // every device.
            return new SimpleDateFormat(STORED_PATTERN, Locale.US).parse(stamp);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null date, as parse gives for a stamp it cannot read, shows as an empty text.
     */
    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern) {
        // Uses Locale.US, so month and day names come out in English whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
