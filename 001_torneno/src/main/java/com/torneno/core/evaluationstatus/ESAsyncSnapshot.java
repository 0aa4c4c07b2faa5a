package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.EvaluationMetrics;
import com.torneno.tracing.SafeTracer;

import java.util.Locale;
import java.util.function.ToLongFunction;

/**
 * An evaluation's async threads at one moment: how many were started, the time spent starting
 * them, and how often async evaluation fell back to synchronous after a cache exception. Values
 * are read once at construction.
 */
public class ESAsyncSnapshot {

    private final long asyncThreadsCount;
    private final long asyncLatencyMs;
    private final long asyncRevertToSyncDueToCacheException;

    /**
     * @param evaluationStatus the evaluation; its context must have metrics, or this throws
     *                         NullPointerException
     * @param timestampMs      the moment of the snapshot, in milliseconds since the epoch
     */
    public ESAsyncSnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
        EvaluationMetrics evaluationMetrics = evaluationStatus.getContext().getEvaluationMetrics().orElseThrow(NullPointerException::new);
        this.asyncThreadsCount = evaluationMetrics.getAsyncThreadsCount();
        this.asyncLatencyMs = evaluationMetrics.getAsyncLatencyMs();
        this.asyncRevertToSyncDueToCacheException = evaluationMetrics.getAsyncRevertToSyncDueToCacheException();
    }

    public long getAsyncThreadsCount() {
        return asyncThreadsCount;
    }

    public long getAsyncLatencyMs() {
        return asyncLatencyMs;
    }

    public long getAsyncRevertToSyncDueToCacheException() {
        return asyncRevertToSyncDueToCacheException;
    }

    /**
     * The figures of an async snapshot that are set as span tags, each under "es.async." and its
     * constant's name in lower case.
     */
    public enum EvaluationTag {
        ASYNC_THREADS_COUNT(ESAsyncSnapshot::getAsyncThreadsCount),
        ASYNC_LATENCY_MS(ESAsyncSnapshot::getAsyncLatencyMs),
        ASYNC_REVERT_TO_SYNC_DUE_TO_CACHE_EXCEPTION(ESAsyncSnapshot::getAsyncRevertToSyncDueToCacheException);

        private final String tagName = "es.async." + name().toLowerCase(Locale.ROOT);
        private final ToLongFunction<ESAsyncSnapshot> figure;

        EvaluationTag(ToLongFunction<ESAsyncSnapshot> figure) {
            this.figure = figure;
        }

        /**
         * Sets this figure of the snapshot as a tag on the tracer's current span.
         */
        public void tagSpanWithValue(SafeTracer tracer, ESAsyncSnapshot snapshot) {
            tracer.setTag(tagName, figure.applyAsLong(snapshot));
        }
    }
}
