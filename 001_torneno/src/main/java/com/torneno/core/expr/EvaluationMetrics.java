package com.torneno.core.expr;

import java.util.List;

/**
 * The figures of one evaluation that its status snapshots read: memory weights, plugin calls,
 * parallel and async threads, the eval-path code table and literal object reference caching.
 * Memory weights are raw; {@link #rawMemoryWeightToAMU(long)} converts them for logging.
 */
public interface EvaluationMetrics {

    /**
     * Converts a raw memory weight to the unit it is logged in, the AMU: 1024 raw units each,
     * rounded toward zero. For example, 4095 gives 3 and 4096 gives 4.
     */
    static long rawMemoryWeightToAMU(long rawMemoryWeight) {
        return rawMemoryWeight / 1024;
    }

    long getCurrentPersistedBindingsMemoryWeight();

    long getMaxPersistedBindingsMemoryWeight();

    long getCurrentTemporaryMemoryWeight();

    long getMaxTemporaryMemoryWeight();

    /**
     * @return the largest sum of persisted-bindings and temporary weight held at one time
     */
    long getMaxTotalMemoryWeight();

    long getCurrentActivePluginCallCount();

    long getMaxActivePluginCallCount();

    /**
     * @return the most parallel threads started at one split point
     */
    long getMaxPerSplitpointParallelThreads();

    long getTotalParallelThreads();

    /**
     * @return the total time, in milliseconds, spent starting parallel threads
     */
    long getParallelLatencyMs();

    /**
     * @return the total time, in milliseconds, that parallel work ran
     */
    long getFutureEvaluationMillis();

    /**
     * @return the number of pieces of parallel work
     */
    long getParallelWorkInstances();

    /**
     * @return the total time, in milliseconds, that the parent waited for parallel work
     */
    long getParentWaitMillis();

    /**
     * @return the number of times the parent waited for parallel work
     */
    long getParallelWaitInstances();

    long getAsyncThreadsCount();

    /**
     * @return the total time, in milliseconds, spent starting async threads
     */
    long getAsyncLatencyMs();

    /**
     * @return the number of times async evaluation fell back to synchronous after a cache exception
     */
    long getAsyncRevertToSyncDueToCacheException();

    /**
     * @return the number of entries in the eval-path code table
     */
    long getEvalPathCodeTableCount();

    /**
     * @return the length of the longest key in the eval-path code table
     */
    long getEvalPathCodeTableMaxKeyLength();

    /**
     * @return the cache counts of each literal object reference used so far
     */
    List<LiteralObjectReferenceMetrics.Snapshot> getLiteralObjectReferenceSnapshots();
}
