package com.torneno.core.expr.monitoring;

/**
 * States that should never occur during evaluation, reported when they do.
 */
public enum IllegalStateMetric {
    /** a new es-id has an invalid form, or its context was already mapped to another es-id */
    INVALID_ESID,
    /** an evaluation used more parallel threads than the configured threshold */
    EXCESSIVE_TOTAL_PARALLEL_THREADS
}
