package com.torneno.core.expr.portable.environment;

/**
 * Provides the executors that evaluation runs work on.
 */
public interface ExecutorProvider {
}
