package com.torneno.core.expr.portable.environment;

/**
 * Provides working calendars.
 */
public interface WorkingCalendarProvider {
}
