package com.torneno.core.expr.monitoring;

/**
 * Receives reports of illegal states.
 */
public interface IllegalStatesMetricsObserver {

    /**
     * Whether a report carries stack traces.
     */
    enum StackTraces {
        NONE
    }

    /**
     * Reports an illegal state with lines of detail.
     *
     * @return this observer
     */
    IllegalStatesMetricsObserver observe(IllegalStateMetric metric, String[] details);

    /**
     * Reports an illegal state with the given stack traces.
     *
     * @return this observer
     */
    IllegalStatesMetricsObserver observe(IllegalStateMetric metric, StackTraces stackTraces);
}
