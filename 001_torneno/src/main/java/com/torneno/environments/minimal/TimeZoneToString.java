package com.torneno.environments.minimal;

import com.torneno.core.util.TimeZoneToStringConstants;
import com.ibm.icu.impl.ZoneMeta;
import com.ibm.icu.text.TimeZoneNames;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

/**
 * Appian-specific extensions to the TimeZone class.
 */
public final class TimeZoneToString {

    /**
     * Static methods only.
     */
    private TimeZoneToString() {
    }

    /**
     *  Returns the display name of this TimeZone.
     */
    public static String getDisplayName(TimeZone tz, Locale locale) {
        return tz.getDisplayName(locale);
    }

    public static String timezone(TimeZone tz, Locale locale, boolean longDisplay, boolean daylight, long javaMs) {
        String canonicalTimeZoneId = ZoneMeta.getCanonicalCLDRID(tz); // accepts alias, returns canonical CLDR Id
        final String lang = (locale == null) ? "" : locale.getLanguage(); // null locale is the same as the empty locale: not GMT.
        // GMT gets a fixed display unless the language has its own name for it
        if (TimeZoneToStringConstants.getCanonicalGmtTimeZoneId().equals(canonicalTimeZoneId) && !TimeZoneToStringConstants.getNonGmtLanguages().contains(lang)) {
            return TimeZoneToStringConstants.getGmtTimeZoneDisplay();
        }

        // Short Dutch names come from the time zone's own display name
        if (!longDisplay && Locale.forLanguageTag("nl").equals(locale)) {
            return tz.getDisplayName(daylight, TimeZone.LONG_GMT, locale);
        }

        ULocale uLocale = ULocale.forLocale(locale);
        TimeZoneNames timeZoneNames = TimeZoneNames.getInstance(uLocale);
        if (timeZoneNames == null) { // no names available for this locale
            return "";
        }

        TimeZoneNames.NameType nameType;
        if (longDisplay) {
            nameType = daylight ? TimeZoneNames.NameType.LONG_DAYLIGHT : TimeZoneNames.NameType.LONG_STANDARD;
        } else {
            nameType = daylight ? TimeZoneNames.NameType.SHORT_DAYLIGHT : TimeZoneNames.NameType.SHORT_STANDARD;
        }

        // The canonical ID lets alias IDs resolve to names. javaMs selects the name in effect at
        // that instant.
        final String timeZoneString = timeZoneNames.getDisplayName(canonicalTimeZoneId, nameType, javaMs);
        // If ICU has no name of this type, the zone's own display name is used.
        return (timeZoneString != null) ? timeZoneString : tz.getDisplayName(daylight, TimeZone.LONG_GMT, locale);
    }

    public static String timezone(java.util.TimeZone tz, Locale locale, boolean longDisplay, boolean daylight, long javaMs) {
        // The ICU zone is looked up by ID, so ICU's data decides the name.
        return timezone(TimeZone.getTimeZone(tz.getID()), locale, longDisplay, daylight, javaMs);
    }
}
