package com.torneno.core.expr.portable;

import com.torneno.core.expr.portable.common.Session;

import java.sql.Timestamp;
import java.text.Format;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses dates and times for an evaluation, in the user's locale.
 */
public interface PortableDateTimeFormatter {

    /**
     * @return the date formatted with the pattern in the user's locale
     */
    String formatLocalDateTime(String formatPattern, Locale userLocale, Date time);

    /**
     * @return the timestamp formatted with the pattern in the user's locale
     */
    String formatLocalTimestamp(String formatPattern, Locale userLocale, Timestamp time);

    /**
     * @return the date that the text gives in the format, read in the session's locale and time
     *         zone, or null when the text does not match the format
     */
    Date parseDate(String format, Session session, String date);

    /**
     * @return the java.time id of the zone
     */
    ZoneId timeZoneId(TimeZone tz);

    /**
     * @return the timestamp's instant formatted by the formatter, which must accept an Instant
     */
    String formatInstantTimestamp(Format formatter, Timestamp time);
}
