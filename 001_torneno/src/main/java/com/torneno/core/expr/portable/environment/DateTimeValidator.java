package com.torneno.core.expr.portable.environment;

/**
 * Validates date and time values.
 */
public interface DateTimeValidator {
}
