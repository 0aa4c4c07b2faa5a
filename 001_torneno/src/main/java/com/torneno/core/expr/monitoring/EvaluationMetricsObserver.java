package com.torneno.core.expr.monitoring;

import com.torneno.core.evaluationstatus.EvaluationType;

/**
 * Receives evaluation figures. Each call returns the observer, so that calls can be chained.
 */
public interface EvaluationMetricsObserver {

    /**
     * Records one figure of an evaluation of the given endpoint kind.
     */
    EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, EvaluationType evaluationType);

    /**
     * Records one figure of the literal object reference with the given key.
     */
    EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, String referenceKey);
}
