package com.torneno.core.expr.portable.environment;

/**
 * Access to the cache of stateful interfaces.
 */
public interface StatefulUiCacheAccessor {
}
