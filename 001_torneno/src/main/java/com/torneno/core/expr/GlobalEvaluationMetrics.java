package com.torneno.core.expr;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Figures across all running evaluations: the memory weight they currently hold, which each
 * evaluation's {@link PerEvaluationEvaluationMetrics} adds to and takes from.
 */
public class GlobalEvaluationMetrics {

    private final AtomicLong currentTotalMemoryWeight = new AtomicLong();

    /**
     * @param delta raw memory weight taken (positive) or released (negative) by an evaluation
     */
    void addMemoryWeight(long delta) {
        currentTotalMemoryWeight.addAndGet(delta);
    }

    /**
     * @return the current memory weight of all running evaluations, in the logged unit (see
     *     {@link EvaluationMetrics#rawMemoryWeightToAMU(long)})
     */
    public long getCurrentTotalMemoryWeightForLogging() {
        return EvaluationMetrics.rawMemoryWeightToAMU(currentTotalMemoryWeight.get());
    }
}
