package com.torneno.core.expr.portable;

/**
 * Creates the storage types of literal values.
 */
public interface PortableLiteralStorageTypeFactory {
}
