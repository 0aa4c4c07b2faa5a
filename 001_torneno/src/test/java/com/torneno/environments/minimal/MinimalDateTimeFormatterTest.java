/*
 * Checks that the configured environment hands out a formatter that renders local date-times and
 * timestamps, parses dates in a session's locale and zone, maps a TimeZone to a ZoneId and formats
 * instants. A second test shows that parseDate answers bad input with null rather than an
 * exception.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torneno.core.expr.portable.PortableDateTimeFormatter;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class MinimalDateTimeFormatterTest {

    private static final TimeZone NY = TimeZone.getTimeZone("America/New_York");
    private static final Session SESSION = new Session(Locale.FRANCE, NY);

    @Test
    void environmentHandsOutMinimalDateTimeFormatter() {
        MinimalEvaluationEnvironment.configure();
        PortableDateTimeFormatter f = EvaluationEnvironment.getEvaluationEnvironment().getPortableDateTimeFormatter();
        Timestamp local = Timestamp.valueOf("2024-03-05 14:30:00");
        assertEquals("5 mars 2024", f.formatLocalDateTime("d MMMM yyyy", Locale.FRANCE, local));
        // The wall-clock time given to Timestamp.valueOf comes back unchanged in the output.
        assertEquals("Mar 5, 2024 14:30", f.formatLocalTimestamp("MMM d, yyyy HH:mm", Locale.US, local));
        // The text is read as local midnight in the session's New York zone; with that zone five
        // hours behind UTC on this date, midnight is 05:00Z.
        assertEquals(Date.from(Instant.parse("2024-03-05T05:00:00Z")), f.parseDate("d MMMM yyyy", SESSION, "5 mars 2024"));
        assertEquals(ZoneId.of("America/New_York"), f.timeZoneId(NY));
        assertEquals("2024-03-05T14:30:00Z",
                f.formatInstantTimestamp(DateTimeFormatter.ISO_INSTANT.toFormat(), Timestamp.from(Instant.parse("2024-03-05T14:30:00Z"))));
    }

    @Test
    void parseDateIsStrict() {
        MinimalDateTimeFormatter f = new MinimalDateTimeFormatter();
        // Empty input, day 32, trailing text after a valid date, and an English month name each
        // give null.
        assertNull(f.parseDate("dd/MM/yyyy", SESSION, ""));
        assertNull(f.parseDate("dd/MM/yyyy", SESSION, "32/01/2024"));
        assertNull(f.parseDate("dd/MM/yyyy", SESSION, "05/03/2024 x"));
        // Month names are read in the session's French locale, so the English name fails to parse.
        assertNull(f.parseDate("d MMMM yyyy", SESSION, "5 March 2024"));
    }
}
