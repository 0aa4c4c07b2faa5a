package com.torneno.core.expr.monitoring;

import com.torneno.core.util.TemporalWrapper;

/**
 * Watches evaluations for timeouts, reporting through its observer and timing with its clock.
 */
public class EvaluationTimeoutMonitor {

    private final EvaluationMetricsObserver evaluationMetricsObserver;
    private final TemporalWrapper temporalWrapper;

    public EvaluationTimeoutMonitor(EvaluationMetricsObserver evaluationMetricsObserver, TemporalWrapper temporalWrapper) {
        this.evaluationMetricsObserver = evaluationMetricsObserver;
        this.temporalWrapper = temporalWrapper;
    }
}
