package com.torneno.core.expr.portable.environment;

/**
 * Provides enumerations to expressions.
 */
public interface EnumProvider {
}
