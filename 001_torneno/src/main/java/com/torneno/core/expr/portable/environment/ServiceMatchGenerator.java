package com.torneno.core.expr.portable.environment;

/**
 * Generates service matches.
 */
public interface ServiceMatchGenerator {
}
