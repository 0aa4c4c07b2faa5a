package com.torneno.core.expr.portable.validation;

/**
 * Validates expressions.
 */
public interface Validation {
}
