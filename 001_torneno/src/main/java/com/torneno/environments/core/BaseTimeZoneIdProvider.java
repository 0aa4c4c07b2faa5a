package com.torneno.environments.core;

import com.torneno.core.expr.portable.TimeZoneIdProvider;

/**
 * The time zone id provider of the minimal environment.
 */
public class BaseTimeZoneIdProvider implements TimeZoneIdProvider {
}
