package com.torneno.core.expr.portable;

/**
 * Provides the time zone id of the current user.
 */
public interface TimeZoneIdProvider {
}
