package com.torneno.core.evaluationstatus;

import com.torneno.tracing.SafeTracer;

import java.util.Locale;
import java.util.function.ToLongFunction;

/**
 * An evaluation's memory use at one moment: its top binding count, its largest memory weights in
 * the logged unit, and its most plugin calls active at once. A subclass reads these from the
 * evaluation when it is constructed.
 */
public abstract class ESMemorySnapshot {

    /**
     * @param evaluationStatus the evaluation the subclass reads
     * @param timestampMs      the moment of the snapshot, in milliseconds since the epoch
     */
    protected ESMemorySnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
    }

    abstract int getTopBindingCount();

    abstract long getPersistedBindingsMemoryWeightMaxForLogging();

    abstract long getTemporaryMemoryWeightMaxForLogging();

    abstract long getTotalMemoryWeightMaxForLogging();

    abstract long getActivePluginCallCountMax();

    /**
     * The figures of a memory snapshot that are set as span tags, each under "es.memory." and its
     * constant's name in lower case.
     */
    public enum EvaluationTag {
        TOP_BINDING_COUNT(ESMemorySnapshot::getTopBindingCount),
        PERSISTED_BINDINGS_MEMORY_WEIGHT_MAX(ESMemorySnapshot::getPersistedBindingsMemoryWeightMaxForLogging),
        TEMPORARY_MEMORY_WEIGHT_MAX(ESMemorySnapshot::getTemporaryMemoryWeightMaxForLogging),
        TOTAL_MEMORY_WEIGHT_MAX(ESMemorySnapshot::getTotalMemoryWeightMaxForLogging),
        ACTIVE_PLUGIN_CALL_COUNT_MAX(ESMemorySnapshot::getActivePluginCallCountMax);

        private final String tagName = "es.memory." + name().toLowerCase(Locale.ROOT);
        private final ToLongFunction<ESMemorySnapshot> figure;

        EvaluationTag(ToLongFunction<ESMemorySnapshot> figure) {
            this.figure = figure;
        }

        /**
         * Sets this figure of the snapshot as a tag on the tracer's current span.
         */
        public void tagSpanWithValue(SafeTracer tracer, ESMemorySnapshot snapshot) {
            tracer.setTag(tagName, figure.applyAsLong(snapshot));
        }
    }
}
