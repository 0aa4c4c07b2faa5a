/*
 * Implements PortableDateTimeFormatter with JDK java.text and java.time classes instead of ICU. It
 * builds a new SimpleDateFormat on each call and delegates parsing to DateTimeFormatterUtils.
 * Unlike LocalizationHelper.formatLocalTimestamp, timestamps are formatted in the JVM's default
 * zone rather than GMT.
 */
package com.torneno.environments.minimal;

import com.torneno.core.expr.portable.DateTimeFormatterUtils;
import com.torneno.core.expr.portable.PortableDateTimeFormatter;
import com.torneno.core.expr.portable.common.Session;

import java.sql.Timestamp;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MinimalDateTimeFormatter implements PortableDateTimeFormatter {
    public String formatLocalDateTime(String formatPattern, Locale userLocale, Date time) {
        // Get a JDK DateFormat instance
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, userLocale);
        // Format Date as User Locale specifies
        return simpleDateFormat.format(time);
    }

    public String formatLocalTimestamp(String formatPattern, Locale userLocale, Timestamp time) {
        // Get a JDK DateFormat instance
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, userLocale);
        // Format Timestamp as User Locale specifies
        return simpleDateFormat.format(time);
    }

    public Date parseDate(String format, Session session, String date) {
        return DateTimeFormatterUtils.parseFormattedDate(format, session, date);
    }

    public ZoneId timeZoneId(TimeZone tz) {
        return tz.toZoneId();
    }

    /**
     * Passes an Instant, so the given Format must accept Instant objects; a java.text
     * SimpleDateFormat would throw IllegalArgumentException.
     */
    public String formatInstantTimestamp(Format formatter, Timestamp time) {
        return formatter.format(time.toInstant());
    }
}
