/*
 * Implements every observer interface in the document with methods that ignore their arguments and
 * return this, so chained calls keep working while nothing is recorded.
 */
package com.torneno.core.expr.monitoring;

import com.torneno.core.evaluationstatus.EvaluationType;

/**
 * An observer of every kind that drops what it receives.
 */
public class NoopMetricsObserver implements EvaluationMetricsObserver, IllegalStatesMetricsObserver, ExpressionTransformationMetricsObserver {

    @Override
    public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, EvaluationType evaluationType) {
        return this;
    }

    @Override
    public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, String referenceKey) {
        return this;
    }

    /**
     * Null metrics or details are accepted too, since no argument is ever read.
     */
    @Override
    public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, String[] details) {
        return this;
    }

    @Override
    public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, StackTraces stackTraces) {
        return this;
    }
}
