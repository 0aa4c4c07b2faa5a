package com.torneno.util;

import com.ibm.icu.util.TimeZone;

/**
 * ICU time zone helpers.
 */
public final class TimeZoneUtilsICU {

    /**
     * The GMT zone, frozen so that no caller can change it.
     */
    public static final TimeZone GMT = TimeZone.GMT_ZONE;

    private TimeZoneUtilsICU() {
        // Utility class
    }

    /**
     * @param id
     *            a time zone id, an alias or a custom id such as "GMT+05:30"
     * @return the ICU zone of that id, or {@link #GMT} when ICU does not know the id
     */
    public static TimeZone getTimeZoneOrGMT(String id) {
        TimeZone timeZone = TimeZone.getTimeZone(id);
        // ICU answers an unknown id with the "Etc/Unknown" zone rather than null.
        return TimeZone.UNKNOWN_ZONE_ID.equals(timeZone.getID()) ? GMT : timeZone;
    }
}
