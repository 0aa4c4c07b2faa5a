package com.torneno.core.expr;

/**
 * Transforms types while expressions are transformed.
 */
public interface TypeTransformer {
}
