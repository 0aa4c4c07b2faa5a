package com.torneno.core.expr.portable.common;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The user's session as formatting and parsing see it: the user's locale and time zone.
 */
public class Session {

    private final Locale locale;
    private final TimeZone timeZone;

    public Session(Locale locale, TimeZone timeZone) {
        this.locale = locale;
        this.timeZone = timeZone;
    }

    /**
     * @return the user's locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @return the user's time zone
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }
}
