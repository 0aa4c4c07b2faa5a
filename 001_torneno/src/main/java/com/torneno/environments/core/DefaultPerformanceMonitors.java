package com.torneno.environments.core;

import com.torneno.core.expr.portable.performance.PerformanceMonitors;

/**
 * The performance monitors of the minimal environment.
 */
public class DefaultPerformanceMonitors implements PerformanceMonitors {
}
