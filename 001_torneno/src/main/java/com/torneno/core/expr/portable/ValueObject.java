package com.torneno.core.expr.portable;

/**
 * Creates and reads values.
 */
public interface ValueObject {
}
