package com.torneno.core.expr.portable;

/**
 * Access to record types.
 */
public interface PortableRecordTypeFacade {
}
