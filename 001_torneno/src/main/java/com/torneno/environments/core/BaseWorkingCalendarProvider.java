package com.torneno.environments.core;

import com.torneno.core.expr.portable.environment.WorkingCalendarProvider;

/**
 * The working calendar provider of the minimal environment.
 */
public class BaseWorkingCalendarProvider implements WorkingCalendarProvider {
}
