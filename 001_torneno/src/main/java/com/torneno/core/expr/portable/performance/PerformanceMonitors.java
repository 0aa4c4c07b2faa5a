package com.torneno.core.expr.portable.performance;

/**
 * Monitors of evaluation performance.
 */
public interface PerformanceMonitors {
}
