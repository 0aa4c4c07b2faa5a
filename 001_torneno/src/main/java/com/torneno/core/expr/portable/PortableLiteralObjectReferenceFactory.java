package com.torneno.core.expr.portable;

/**
 * Creates literal object references.
 */
public interface PortableLiteralObjectReferenceFactory {
}
