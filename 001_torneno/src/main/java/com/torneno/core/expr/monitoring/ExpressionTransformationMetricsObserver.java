package com.torneno.core.expr.monitoring;

/**
 * Receives figures of expression transformation.
 */
public interface ExpressionTransformationMetricsObserver {
}
