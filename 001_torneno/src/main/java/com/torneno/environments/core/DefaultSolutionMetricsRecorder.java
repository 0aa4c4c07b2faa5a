package com.torneno.environments.core;

import com.torneno.common.monitoring.SolutionMetricsRecorder;

/**
 * The solution metrics recorder of the minimal environment.
 */
public class DefaultSolutionMetricsRecorder implements SolutionMetricsRecorder {
}
