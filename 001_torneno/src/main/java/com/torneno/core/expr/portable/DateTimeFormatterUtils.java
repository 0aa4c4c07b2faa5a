package com.torneno.core.expr.portable;

import com.torneno.core.expr.portable.common.Session;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Date and time parsing shared by the date-time formatters.
 */
public final class DateTimeFormatterUtils {

    private static final Logger LOG = LoggerFactory.getLogger(DateTimeFormatterUtils.class);

    private DateTimeFormatterUtils() {
        // Utility class
    }

    /**
     * Parses strictly, in the session's locale and time zone: out-of-range fields such as a 13th
     * month are rejected, and the whole text must match the format.
     *
     * @param format
     *            a SimpleDateFormat pattern
     * @param session
     *            gives the locale and the time zone
     * @param text
     *            the text to read
     * @return the date, or null when the text does not match the format
     */
    public static Date parseFormattedDate(String format, Session session, String text) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, session.getLocale());
        dateFormat.setTimeZone(session.getTimeZone());
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = dateFormat.parse(text, position);
        // parse stops at the first character it cannot read; text left over is a mismatch too.
        if (date == null || position.getIndex() != text.length()) {
            LOG.debug("\"{}\" does not match the date format \"{}\"", text, format);
            return null;
        }
        return date;
    }
}
