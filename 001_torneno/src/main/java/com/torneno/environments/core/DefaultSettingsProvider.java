package com.torneno.environments.core;

import com.torneno.core.configuration.PortableSailConfiguration;
import com.torneno.core.expr.portable.environment.SettingsProvider;

/**
 * Fixed default settings. An interactive evaluation is first logged as slow after 10 s and any
 * other after 60 s; the step between later log points grows to at most 60 s. Memory details are
 * logged from 80% heap use, for every qualifying evaluation. More than 100 parallel threads in one
 * evaluation is reported.
 */
public class DefaultSettingsProvider implements SettingsProvider {

    private static final long INTERACTIVE_EVALUATION_TIMEOUT_SECONDS = 10;
    private static final long NONINTERACTIVE_EVALUATION_TIMEOUT_SECONDS = 60;
    private static final long SLOW_EVALUATION_MAX_LOG_THRESHOLD_SECONDS = 60;
    private static final int EVALUATION_METRICS_SUMMARY_HEAP_PERCENT_THRESHOLD = 80;
    private static final double EVALUATION_METRICS_SUMMARY_SAMPLING_FACTOR = 1.0;
    private static final int PER_EVALUATION_EXCESSIVE_THREAD_THRESHOLD = 100;

    private final PortableSailConfiguration sailConfiguration = new PortableSailConfiguration(
            INTERACTIVE_EVALUATION_TIMEOUT_SECONDS,
            NONINTERACTIVE_EVALUATION_TIMEOUT_SECONDS,
            SLOW_EVALUATION_MAX_LOG_THRESHOLD_SECONDS,
            EVALUATION_METRICS_SUMMARY_HEAP_PERCENT_THRESHOLD,
            EVALUATION_METRICS_SUMMARY_SAMPLING_FACTOR,
            PER_EVALUATION_EXCESSIVE_THREAD_THRESHOLD);

    @Override
    public PortableSailConfiguration getSailConfiguration() {
        return sailConfiguration;
    }
}
