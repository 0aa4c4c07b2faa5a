package com.torneno.core.expr.portable.environment;

/**
 * Source of short random identifiers, such as the es-id of an evaluation with no trace id.
 */
public interface ShortUuidGenerator {

    /**
     * @return a new short identifier
     */
    String getShortUuid();
}
