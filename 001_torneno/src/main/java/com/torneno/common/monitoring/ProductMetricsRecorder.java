package com.torneno.common.monitoring;

/**
 * Records product usage metrics.
 */
public interface ProductMetricsRecorder {
}
