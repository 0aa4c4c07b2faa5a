/*
 * Pins the date and time patterns LocalizationHelper derives for several locales, then checks that
 * its two formatting helpers render a Date and a Timestamp with a caller-given pattern and locale.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocalizationHelperTest {

    @Test
    void patternsAndFormatting() {
        assertEquals("M/d/yyyy", LocalizationHelper.getDateFormat(Locale.US));
        // The US time pattern expects an escaped space character between the minutes and the am/pm
        // marker, not a plain space.
        assertEquals("h:mm\u202Fa", LocalizationHelper.getTimeFormat(Locale.US));
        // noon UTC is the same day in every zone from -11 to +11
        assertEquals("mardi 14 novembre 2023",
                LocalizationHelper.formatLocalDate("EEEE d MMMM yyyy", Locale.FRANCE, new Date(1699963200000L)));
        // The expected zone name is GMT, so formatLocalTimestamp renders in GMT whatever the JVM's
        // default zone is.
        assertEquals("2023-11-14 22:13 GMT",
                LocalizationHelper.formatLocalTimestamp("yyyy-MM-dd HH:mm z", Locale.US, new Timestamp(1700000000000L)));
    }

    @Test
    void localeRules() {
        assertEquals("dd.MM.yyyy", LocalizationHelper.getDateFormat(Locale.GERMANY));
        assertEquals("yyyy/MM/dd", LocalizationHelper.getDateFormat(Locale.KOREA));
        assertEquals("a h:mm", LocalizationHelper.getTimeFormat(Locale.KOREA));
        assertEquals("dd/MM/yyyy", LocalizationHelper.getDateFormat(new Locale("es", "ES")));
        Locale ar = Locale.forLanguageTag("ar-EG");
        // For ar-EG the expected date pattern keeps an escaped mark after the day and after the
        // month.
        assertEquals("d\u200F/M\u200F/yyyy", LocalizationHelper.getDateFormat(ar));
        assertEquals("h:mm a", LocalizationHelper.getTimeFormat(ar));
    }
}
