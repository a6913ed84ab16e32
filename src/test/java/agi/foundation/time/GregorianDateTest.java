/*
 * Tests that date text in each ISO 8601 format is written and parsed back to the same date. It
 * also checks that malformed text and out-of-range calendar fields are rejected. A final test
 * converts between calendar dates and Julian day numbers.
 */
package agi.foundation.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import agi.foundation.compatibility.ArgumentOutOfRangeException;

import org.junit.Test;

public class GregorianDateTest
{
    /** Job: format date text in each Iso8601Format and parse it back. */
    @Test
    public void iso8601TextRoundTrips()
    {
        GregorianDate date = new GregorianDate(2009, 9, 23, 14, 37, 57.0);
        // The basic form drops the dashes and colons, and the compact form also drops the T.
        assertEquals("20090923T143757Z", date.toIso8601String(Iso8601Format.BASIC));
        assertEquals("2009-09-23T14:37:57Z", date.toIso8601String(Iso8601Format.EXTENDED));
        assertEquals("20090923143757Z", date.toIso8601String(Iso8601Format.COMPACT));
        for (Iso8601Format format : Iso8601Format.values())
        {
            // Comparing toString output checks that every format parses back to the same instant.
            assertEquals(date.toString(), GregorianDate.parse(date.toIso8601String(format)).toString());
        }
        GregorianDate fraction = GregorianDate.parse("2009-09-23T14:37:05.25Z");
        // The fractional second 5.25 survives parsing and is printed back as 05.25.
        assertEquals(5.25, fraction.getSecond(), 0.0);
        assertEquals("2009-09-23T14:37:05.25Z", fraction.toString());
    }

    @Test
    public void invalidTextAndFieldsAreRejected()
    {
        // A space in place of the T separator is rejected.
        assertThrows(IllegalArgumentException.class, () -> GregorianDate.parse("2009-09-23 14:37:57"));
        // 2011 is not a leap year, so it has no February 29.
        assertThrows(ArgumentOutOfRangeException.class, () -> new GregorianDate(2011, 2, 29));
        // 2012 is a leap year, so the day is valid, but hour 24 is rejected.
        assertThrows(ArgumentOutOfRangeException.class, () -> new GregorianDate(2012, 2, 29, 24, 0, 0.0));
    }

    /** A Julian day begins at noon: J2000 is day 2451545 at 12:00 on 2000-01-01. */
    @Test
    public void julianDaysBeginAtNoon()
    {
        assertEquals(2451545, new GregorianDate(2000, 1, 1).toJulianDayNumber());
        assertEquals("2000-01-01T12:00:00Z", GregorianDate.fromJulianDay(2451545, 0.0).toString());
        // Day 2451544 begins at noon on 1999-12-31, and 43200 s, which is 12 h, later is midnight
        // on 2000-01-01.
        assertEquals("2000-01-01T00:00:00Z", GregorianDate.fromJulianDay(2451544, 43200.0).toString());
    }
}
