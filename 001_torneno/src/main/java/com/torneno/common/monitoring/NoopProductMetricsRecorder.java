package com.torneno.common.monitoring;

/**
 * A product metrics recorder that records nothing.
 */
public class NoopProductMetricsRecorder implements ProductMetricsRecorder {
}
