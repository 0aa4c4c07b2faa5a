/*
 * Copies an evaluation's memory and plugin-call metrics at construction time into final fields, so
 * later reads give the values of that moment and not those of the live context. The constructor
 * takes the top-level binding count from the evaluation status's context. From its per-evaluation
 * metrics it takes the current and maximum weights for persisted bindings and temporary memory,
 * the maximum total weight, and the current and maximum active plugin calls. Plain getters return
 * raw weights. The three ForLogging overrides convert the stored raw maximum through
 * EvaluationMetrics.rawMemoryWeightToAMU on each call.
 */
package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.EvaluationMetrics;
import com.torneno.core.expr.PerEvaluationEvaluationMetrics;

import java.util.Optional;

public class MinimalMemorySnapshot extends ESMemorySnapshot {

    private final int topBindingCount;
    private final long persistedBindingsMemoryWeight;
    private final long persistedBindingsMemoryWeightMax;
    private final long temporaryMemoryWeight;
    private final long temporaryMemoryWeightMax;
    private final long totalMemoryWeightMax;
    private final long activePluginCallCount;
    private final long activePluginCallCountMax;

    public MinimalMemorySnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
        super(evaluationStatus, timestampMs);

        AppianScriptContextTop context = evaluationStatus.getContext();
        Optional<PerEvaluationEvaluationMetrics> evaluationMetricsOptional = context.getEvaluationMetrics();
        // Throws NullPointerException when the context carries no per-evaluation metrics, so a
        // snapshot can only be built for an evaluation that tracks them. The superclass
        // constructor has already run by this point.
        EvaluationMetrics evaluationMetrics = evaluationMetricsOptional.orElseThrow(NullPointerException::new);

        // Counts only the bindings that the top context returns at this moment. Bindings added
        // after construction are not reflected.
        this.topBindingCount = context.getBindings()
                                      .size();
        this.persistedBindingsMemoryWeight = evaluationMetrics.getCurrentPersistedBindingsMemoryWeight();
        this.persistedBindingsMemoryWeightMax = evaluationMetrics.getMaxPersistedBindingsMemoryWeight();
        this.temporaryMemoryWeight = evaluationMetrics.getCurrentTemporaryMemoryWeight();
        this.temporaryMemoryWeightMax = evaluationMetrics.getMaxTemporaryMemoryWeight();
        this.totalMemoryWeightMax = evaluationMetrics.getMaxTotalMemoryWeight();
        this.activePluginCallCount = evaluationMetrics.getCurrentActivePluginCallCount();
        this.activePluginCallCountMax = evaluationMetrics.getMaxActivePluginCallCount();
    }

    @Override
    int getTopBindingCount() {
        return topBindingCount;
    }

    long getPersistedBindingsMemoryWeight() {
        return persistedBindingsMemoryWeight;
    }

    long getPersistedBindingsMemoryWeightMax() {
        return persistedBindingsMemoryWeightMax;
    }

    @Override
    long getPersistedBindingsMemoryWeightMaxForLogging() {
        // The conversion runs on each call rather than being stored. The raw maximum stays
        // available through getPersistedBindingsMemoryWeightMax.
        return EvaluationMetrics.rawMemoryWeightToAMU(persistedBindingsMemoryWeightMax);
    }

    long getTemporaryMemoryWeight() {
        return temporaryMemoryWeight;
    }

    long getTemporaryMemoryWeightMax() {
        return temporaryMemoryWeightMax;
    }

    @Override
    long getTemporaryMemoryWeightMaxForLogging() {
        return EvaluationMetrics.rawMemoryWeightToAMU(temporaryMemoryWeightMax);
    }

    long getTotalMemoryWeightMax() {
        return totalMemoryWeightMax;
    }

    @Override
    long getTotalMemoryWeightMaxForLogging() {
        return EvaluationMetrics.rawMemoryWeightToAMU(totalMemoryWeightMax);
    }

    long getActivePluginCallCount() {
        return activePluginCallCount;
    }

    /**
     * This maximum is a call count, not a weight, so unlike the other overridden maxima it is
     * returned without AMU conversion.
     */
    @Override
    long getActivePluginCallCountMax() {
        return activePluginCallCountMax;
    }
}
