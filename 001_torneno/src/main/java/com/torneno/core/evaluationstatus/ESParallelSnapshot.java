package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.EvaluationMetrics;
import com.torneno.tracing.SafeTracer;

import java.util.Locale;
import java.util.function.ToLongFunction;

/**
 * An evaluation's parallel threads at one moment: how many were started, per split point and in
 * total, the time spent starting them, and the time and count of their work and of the parent's
 * waits for it. Values are read once at construction.
 */
public class ESParallelSnapshot {

    private final long maxPerSplitpointParallelThreads;
    private final long totalParallelThreads;
    private final long latencyMs;
    private final long futureEvaluationMillis;
    private final long workInstances;
    private final long parentWaitMillis;
    private final long waitInstances;

    /**
     * @param evaluationStatus the evaluation; its context must have metrics, or this throws
     *                         NullPointerException
     * @param timestampMs      the moment of the snapshot, in milliseconds since the epoch
     */
    public ESParallelSnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
        EvaluationMetrics evaluationMetrics = evaluationStatus.getContext().getEvaluationMetrics().orElseThrow(NullPointerException::new);
        this.maxPerSplitpointParallelThreads = evaluationMetrics.getMaxPerSplitpointParallelThreads();
        this.totalParallelThreads = evaluationMetrics.getTotalParallelThreads();
        this.latencyMs = evaluationMetrics.getParallelLatencyMs();
        this.futureEvaluationMillis = evaluationMetrics.getFutureEvaluationMillis();
        this.workInstances = evaluationMetrics.getParallelWorkInstances();
        this.parentWaitMillis = evaluationMetrics.getParentWaitMillis();
        this.waitInstances = evaluationMetrics.getParallelWaitInstances();
    }

    public long getMaxPerSplitpointParallelThreads() {
        return maxPerSplitpointParallelThreads;
    }

    public long getTotalParallelThreads() {
        return totalParallelThreads;
    }

    public long getLatencyMs() {
        return latencyMs;
    }

    public long getFutureEvaluationMillis() {
        return futureEvaluationMillis;
    }

    public long getWorkInstances() {
        return workInstances;
    }

    public long getParentWaitMillis() {
        return parentWaitMillis;
    }

    public long getWaitInstances() {
        return waitInstances;
    }

    /**
     * The figures of a parallel snapshot that are set as span tags, each under "es.parallel." and
     * its constant's name in lower case.
     */
    public enum EvaluationTag {
        MAX_PER_SPLITPOINT_PARALLEL_THREADS(ESParallelSnapshot::getMaxPerSplitpointParallelThreads),
        TOTAL_PARALLEL_THREADS(ESParallelSnapshot::getTotalParallelThreads),
        LATENCY_MS(ESParallelSnapshot::getLatencyMs),
        FUTURE_EVALUATION_MILLIS(ESParallelSnapshot::getFutureEvaluationMillis),
        WORK_INSTANCES(ESParallelSnapshot::getWorkInstances),
        PARENT_WAIT_MILLIS(ESParallelSnapshot::getParentWaitMillis),
        WAIT_INSTANCES(ESParallelSnapshot::getWaitInstances);

        private final String tagName = "es.parallel." + name().toLowerCase(Locale.ROOT);
        private final ToLongFunction<ESParallelSnapshot> figure;

        EvaluationTag(ToLongFunction<ESParallelSnapshot> figure) {
            this.figure = figure;
        }

        /**
         * Sets this figure of the snapshot as a tag on the tracer's current span.
         */
        public void tagSpanWithValue(SafeTracer tracer, ESParallelSnapshot snapshot) {
            tracer.setTag(tagName, figure.applyAsLong(snapshot));
        }
    }
}
