package com.torneno.common.monitoring;

/**
 * Records metrics about the solutions that run expressions.
 */
public interface SolutionMetricsRecorder {
}
