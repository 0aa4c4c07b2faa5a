/*
 * Builds short date and time pattern strings for a locale from ICU's SHORT formats, and formats
 * dates with caller-given patterns. getDateFormat gives Korean a fixed pattern, widens other years
 * to four digits and pads Spanish day and month, then returns only the final pattern string. For
 * Arabic, both pattern methods first set an English-derived number format on the formatter. That
 * format is cached in a static field shared by both methods.
 */
package com.torneno.environments.minimal;

import com.torneno.util.TimeZoneUtilsICU;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

public final class LocalizationHelper {

    private static final String KOREAN_LANG = "ko";
    private static final String ARABIC_LANG = "ar";
    private static final String SPANISH_LANG = "es";

    /**
     * Filled on the first Arabic request by getDefaultNumberFormat and reused afterwards.
     */
    private static NumberFormat defaultNumberFormat;

    private LocalizationHelper() {

    }

    public static String getDateFormat(Locale locale) {
        TimeZone icuTimeZone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(icuTimeZone, locale);

        DateFormat df = DateFormat.getDateInstance(calendar, DateFormat.SHORT, locale);
        SimpleDateFormat sdf = (SimpleDateFormat) df;

        String pattern;
        // Korean skips ICU's pattern entirely, so neither the year widening nor the Spanish step
        // applies to it.
        if (isLocaleKorean(locale)) {
            pattern = "yyyy/MM/dd";
        } else {
            // Every run of y becomes four, e.g. "M/d/yy" becomes "M/d/yyyy".
            pattern = sdf.toPattern();
            // Use a 4-digit year
            pattern = pattern.replaceAll("y+", "yyyy");
        }

        // The case-insensitive replaceFirst only matches a single d, a slash, a single m and a
        // slash, e.g. "d/M/yyyy" becomes "dd/MM/yyyy". An already padded "dd/MM/yyyy" does not
        // match and is left unchanged.
        if (isLocaleSpanish(locale)) {
            // Force the spanish locale to use two digits for both day and month
            // Ex. es: 13/9/2018 -> 13/09/2018
            pattern = pattern.replaceFirst("(?i)(d)/(m)/", "$1$1/$2$2/");
        }

        // Applied so the later number-format and two-digit-year steps act on the adjusted pattern
        // that toPattern returns.
        sdf.applyPattern(pattern);

        /* Use Western Arabic digits (0-9) for Arabic */
        if (isLocaleArabic(locale)) {
            sdf.setNumberFormat(getDefaultNumberFormat());
        }

        // Re-apply the 2-digit year start
        sdf.set2DigitYearStart(sdf.get2DigitYearStart());

        return sdf.toPattern();
    }

    public static String getTimeFormat(Locale locale) {
        TimeZone icuTimeZone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(icuTimeZone, locale);

        DateFormat df = DateFormat.getTimeInstance(calendar, DateFormat.SHORT, locale);
        SimpleDateFormat sdf = (SimpleDateFormat) df;

        /* Use Western Arabic digits (0-9) for Arabic */
        if (isLocaleArabic(locale)) {
            sdf.setNumberFormat(getDefaultNumberFormat());
        }

        return sdf.toPattern();
    }

    private static NumberFormat getDefaultNumberFormat() {
        // On the first call, orElseGet assigns the static field inside the lambda; later calls
        // return that cached instance. The format comes from an English FULL date-time formatter,
        // which yields Western digits.
        return Optional.ofNullable(defaultNumberFormat)
            .orElseGet(() -> defaultNumberFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.ENGLISH)
                                                             .getNumberFormat());
    }

    private static boolean isLocaleKorean(Locale locale) {
        // A null locale gives false here and in the two helpers below, so no language-specific
        // step is applied.
        return locale != null && KOREAN_LANG.equalsIgnoreCase(locale.getLanguage());
    }

    private static boolean isLocaleSpanish(Locale locale) {
        return locale != null && SPANISH_LANG.equalsIgnoreCase(locale.getLanguage());
    }

    private static boolean isLocaleArabic(Locale locale) {
        return locale != null && ARABIC_LANG.equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * Sets no time zone, unlike formatLocalTimestamp, which forces GMT.
     */
    public static String formatLocalDate(String formatPattern, Locale userLocale, Date time) {
        // Get an ICU DateFormat instance
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, userLocale);
        // Format Date as User Locale specifies
        return simpleDateFormat.format(time);
    }

    /**
     * A new formatter is created per call, so the GMT setting never leaks into other calls.
     */
    public static String formatLocalTimestamp(String formatPattern, Locale userLocale, Timestamp time) {
        // Get an ICU DateFormat instance
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, userLocale);
        // Format in GMT
        simpleDateFormat.setTimeZone(TimeZoneUtilsICU.GMT);
        // Format Timestamp as User Locale specifies
        return simpleDateFormat.format(time);
    }
}
