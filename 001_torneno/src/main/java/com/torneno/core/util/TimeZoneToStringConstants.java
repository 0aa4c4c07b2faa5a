package com.torneno.core.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants for displaying time zones: the canonical GMT id, its fixed display, and the languages
 * that have their own name for GMT.
 */
public final class TimeZoneToStringConstants {

    /**
     * The canonical CLDR id of GMT, as ICU's ZoneMeta returns it for "GMT" and its aliases.
     */
    private static final String CANONICAL_GMT_TIME_ZONE_ID = "Etc/GMT";

    private static final String GMT_TIME_ZONE_DISPLAY = "GMT";

    /**
     * The languages whose ICU 76 time zone names give "Etc/GMT" a short standard name other than
     * "GMT": Anii ("Gk"), Irish ("MAG") and Sardinian ("OMG"). Found by reading that name for the
     * language of every ICU locale; every other language either has no such name or uses "GMT".
     */
    private static final Set<String> NON_GMT_LANGUAGES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("blo", "ga", "sc")));

    private TimeZoneToStringConstants() {
        // Constants only
    }

    public static String getCanonicalGmtTimeZoneId() {
        return CANONICAL_GMT_TIME_ZONE_ID;
    }

    public static String getGmtTimeZoneDisplay() {
        return GMT_TIME_ZONE_DISPLAY;
    }

    /**
     * @return language codes, as {@code Locale.getLanguage()} gives them, that do not show GMT as
     *         "GMT"
     */
    public static Set<String> getNonGmtLanguages() {
        return NON_GMT_LANGUAGES;
    }
}
