/*
 * Checks raw offsets and time zone names as rendered by MinimalLocalization and TimeZoneToString
 * for a given locale, long or short form, daylight flag and instant. This includes short-name
 * fallbacks to GMT offsets and special handling of GMT.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeZoneToStringTest {

    /**
     * As the expected names show, JAN falls in New York standard time and JUL in daylight time.
     */
    private static final long JAN = 1700000000000L;
    private static final long JUL = 1720000000000L;
    private static final TimeZone NY = TimeZone.getTimeZone("America/New_York");

    @Test
    void offsetsAndNames() {
        MinimalLocalization loc = new MinimalLocalization();
        assertEquals(-18000000, loc.getTimeZoneRawOffset(NY));
        // The expected raw offset for this SimpleTimeZone is 0, not its one-hour offset.
        assertEquals(0, loc.getTimeZoneRawOffset(new SimpleTimeZone(3600000, "Nowhere/Zone")));
        assertEquals("Eastern Standard Time", loc.formatTimeZone(NY, Locale.US, true, false, JAN));
        assertEquals("Eastern Daylight Time", TimeZoneToString.timezone(NY, Locale.US, true, true, JUL));
        assertEquals("EST", TimeZoneToString.timezone(NY, Locale.US, false, false, JAN));
        assertEquals("EDT", TimeZoneToString.timezone(NY, Locale.US, false, true, JUL));
        // German and Dutch get GMT offsets instead of short names, and the daylight flag moves the
        // offset from -05:00 to -04:00.
        assertEquals("GMT-05:00", TimeZoneToString.timezone(NY, Locale.GERMANY, false, false, JAN));
        assertEquals("GMT-04:00", TimeZoneToString.timezone(NY, new Locale("nl"), false, true, JUL));
    }

    @Test
    void gmtIsFixedUnlessTheLanguageNamesIt() {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        assertEquals("GMT", TimeZoneToString.timezone(gmt, Locale.US, true, false, JAN));
        // A plain GMT zone prints GMT unless the language has its own name for it, as Irish does.
        // Europe/London in French prints UTC.
        assertEquals("MAG", TimeZoneToString.timezone(gmt, new Locale("ga"), false, false, JAN));
        assertEquals("UTC", TimeZoneToString.timezone(TimeZone.getTimeZone("Europe/London"), Locale.FRANCE, false, false, JAN));
    }
}
