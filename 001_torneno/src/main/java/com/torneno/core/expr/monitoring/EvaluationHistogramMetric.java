package com.torneno.core.expr.monitoring;

/**
 * The per-evaluation figures recorded into histograms when an evaluation stops.
 */
public enum EvaluationHistogramMetric {
    /** the evaluation's duration, in fractional seconds */
    ELAPSED_SECONDS,
    MEMORY_WEIGHT_PERSISTED_BINDINGS_MAX,
    MEMORY_WEIGHT_TOTAL_MAX,
    MEMORY_WEIGHT_TEMPORARY_MAX,
    TOP_BINDING_COUNT,
    EVAL_PATH_CODE_TABLE_COUNT,
    EVAL_PATH_CODE_TABLE_MAX_KEY_LENGTH,
    PARALLEL_THREADS_PER_SPLITPOINT_MAX,
    PARALLEL_THREADS_TOTAL,
    PARALLEL_THREAD_LATENCY_TOTAL,
    /** the total time parallel work ran, in milliseconds */
    PARALLEL_PER_REQUEST_WORK,
    /** the total time the parent waited on parallel work, in milliseconds */
    PARALLEL_PER_REQUEST_WAIT,
    PARALLEL_WAIT_TO_WORK_RATIO,
    PARALLEL_AVERAGE_INDIVIDUAL_WAIT,
    PARALLEL_AVERAGE_INDIVIDUAL_WORK,
    ASYNC_THREAD_LATENCY_TOTAL,
    ASYNC_THREADS_TOTAL,
    ASYNC_REVERT_SYNC_CACHEEXCEPTION_COUNT,
    /** cache hits of one literal object reference, recorded under its reference key */
    LITERAL_OBJECT_REFERENCE_CACHE_HIT_COUNT,
    /** cache misses of one literal object reference, recorded under its reference key */
    LITERAL_OBJECT_REFERENCE_CACHE_MISS_COUNT
}
