package com.torneno.core.expr.portable;

/**
 * The deferred computation at the root of an evaluation environment.
 */
public interface Thunk {
}
