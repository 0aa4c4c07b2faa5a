package com.torneno.core.expr.portable;

/**
 * Finds a data type by its id.
 */
@FunctionalInterface
public interface TypeRetriever {
    Type getType(Long id);
}
