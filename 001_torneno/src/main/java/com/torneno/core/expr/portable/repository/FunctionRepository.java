package com.torneno.core.expr.portable.repository;

/**
 * Looks up the functions that expressions call.
 */
public interface FunctionRepository {
}
