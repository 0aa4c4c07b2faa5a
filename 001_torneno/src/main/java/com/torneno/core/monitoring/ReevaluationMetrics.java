package com.torneno.core.monitoring;

/**
 * Metrics about reevaluations.
 */
public interface ReevaluationMetrics {
}
