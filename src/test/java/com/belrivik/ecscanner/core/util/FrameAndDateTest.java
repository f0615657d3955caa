/*
 * Checks two helpers. DateFormatter round-trips a stored timestamp with milliseconds and zone, and
 * it gives null for text it cannot parse, which format then turns into an empty string.
 * YuvRotator.rotate turns a luma-then-VU frame a quarter turn clockwise and swaps width and
 * height.
 */
package com.belrivik.ecscanner.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class FrameAndDateTest {

    @Test
    public void storedStampRoundTripsAndAStampItCannotReadGivesNoDate() {
        Date date = new Date(1700000000123L);
        String stamp = DateFormatter.format(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        assertEquals(date, DateFormatter.parse(stamp));
        assertNull(DateFormatter.parse("2015-13-xx"));
        assertEquals("", DateFormatter.format(DateFormatter.parse("2015-13-xx")));
    }

    @Test
    public void frameTurnsClockwiseWithItsColourPairsAndSwapsItsSize() {
        // 4 x 2 luma, then one VU pair per 2 x 2 block
        byte[] frame = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13};
        // 2 x 4: each column read bottom to top becomes a row
        byte[] turned = {5, 1, 6, 2, 7, 3, 8, 4, 10, 11, 12, 13};
        // With width 4 and height 2, new row 0 is old column 0 read upward: 5 then 1. The colour
        // pairs form a single row, so turning keeps their order and only the luma bytes move.
        assertArrayEquals(turned, YuvRotator.rotate(frame, 4, 2));
    }
}
