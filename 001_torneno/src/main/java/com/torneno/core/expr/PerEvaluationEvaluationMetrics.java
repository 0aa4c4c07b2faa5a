package com.torneno.core.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The figures of one evaluation, recorded by the evaluator as it runs, from any of its threads.
 * Each maximum follows its current value. Memory weight changes are passed on to the
 * {@link GlobalEvaluationMetrics} given at construction.
 */
public class PerEvaluationEvaluationMetrics implements EvaluationMetrics {

    private final GlobalEvaluationMetrics globalEvaluationMetrics;

    private final AtomicLong currentPersistedBindingsMemoryWeight = new AtomicLong();
    private final AtomicLong maxPersistedBindingsMemoryWeight = new AtomicLong();
    private final AtomicLong currentTemporaryMemoryWeight = new AtomicLong();
    private final AtomicLong maxTemporaryMemoryWeight = new AtomicLong();
    private final AtomicLong currentTotalMemoryWeight = new AtomicLong();
    private final AtomicLong maxTotalMemoryWeight = new AtomicLong();
    private final AtomicLong currentActivePluginCallCount = new AtomicLong();
    private final AtomicLong maxActivePluginCallCount = new AtomicLong();
    private final AtomicLong maxPerSplitpointParallelThreads = new AtomicLong();
    private final AtomicLong totalParallelThreads = new AtomicLong();
    private final AtomicLong parallelLatencyMs = new AtomicLong();
    private final AtomicLong futureEvaluationMillis = new AtomicLong();
    private final AtomicLong parallelWorkInstances = new AtomicLong();
    private final AtomicLong parentWaitMillis = new AtomicLong();
    private final AtomicLong parallelWaitInstances = new AtomicLong();
    private final AtomicLong asyncThreadsCount = new AtomicLong();
    private final AtomicLong asyncLatencyMs = new AtomicLong();
    private final AtomicLong asyncRevertToSyncDueToCacheException = new AtomicLong();
    private final AtomicLong evalPathCodeTableCount = new AtomicLong();
    private final AtomicLong evalPathCodeTableMaxKeyLength = new AtomicLong();
    private final Map<String, LiteralObjectReferenceMetrics> literalObjectReferenceMetrics = new ConcurrentHashMap<>();

    public PerEvaluationEvaluationMetrics(GlobalEvaluationMetrics globalEvaluationMetrics) {
        this.globalEvaluationMetrics = globalEvaluationMetrics;
    }

    /**
     * @param delta raw weight of persisted bindings taken (positive) or released (negative)
     */
    public void addPersistedBindingsMemoryWeight(long delta) {
        maxPersistedBindingsMemoryWeight.accumulateAndGet(currentPersistedBindingsMemoryWeight.addAndGet(delta), Math::max);
        addTotalMemoryWeight(delta);
    }

    /**
     * @param delta raw weight of temporary values taken (positive) or released (negative)
     */
    public void addTemporaryMemoryWeight(long delta) {
        maxTemporaryMemoryWeight.accumulateAndGet(currentTemporaryMemoryWeight.addAndGet(delta), Math::max);
        addTotalMemoryWeight(delta);
    }

    private void addTotalMemoryWeight(long delta) {
        maxTotalMemoryWeight.accumulateAndGet(currentTotalMemoryWeight.addAndGet(delta), Math::max);
        globalEvaluationMetrics.addMemoryWeight(delta);
    }

    /**
     * @param delta plugin calls started (positive) or finished (negative)
     */
    public void addActivePluginCalls(long delta) {
        maxActivePluginCallCount.accumulateAndGet(currentActivePluginCallCount.addAndGet(delta), Math::max);
    }

    /**
     * Records one split point that started parallel threads.
     *
     * @param threadCount the threads started there
     * @param latencyMs   the time spent starting them
     */
    public void recordParallelSplitpoint(long threadCount, long latencyMs) {
        maxPerSplitpointParallelThreads.accumulateAndGet(threadCount, Math::max);
        totalParallelThreads.addAndGet(threadCount);
        parallelLatencyMs.addAndGet(latencyMs);
    }

    /**
     * Records one piece of parallel work and how long it ran.
     */
    public void recordParallelWork(long millis) {
        futureEvaluationMillis.addAndGet(millis);
        parallelWorkInstances.incrementAndGet();
    }

    /**
     * Records one wait of the parent for parallel work and how long it lasted.
     */
    public void recordParallelWait(long millis) {
        parentWaitMillis.addAndGet(millis);
        parallelWaitInstances.incrementAndGet();
    }

    /**
     * Records one async thread and the time spent starting it.
     */
    public void recordAsyncThread(long latencyMs) {
        asyncThreadsCount.incrementAndGet();
        asyncLatencyMs.addAndGet(latencyMs);
    }

    /**
     * Records one fallback from async to synchronous evaluation after a cache exception.
     */
    public void recordAsyncRevertToSyncDueToCacheException() {
        asyncRevertToSyncDueToCacheException.incrementAndGet();
    }

    /**
     * Records one entry added to the eval-path code table, with its key.
     */
    public void addEvalPathCodeTableKey(String key) {
        evalPathCodeTableCount.incrementAndGet();
        evalPathCodeTableMaxKeyLength.accumulateAndGet(key.length(), Math::max);
    }

    /**
     * Records one cache lookup of the literal object reference with the given key.
     *
     * @param hit true when the cache held the value
     */
    public void recordLiteralObjectReferenceCacheAccess(String referenceKey, boolean hit) {
        literalObjectReferenceMetrics.computeIfAbsent(referenceKey, LiteralObjectReferenceMetrics::new).recordCacheAccess(hit);
    }

    @Override
    public long getCurrentPersistedBindingsMemoryWeight() {
        return currentPersistedBindingsMemoryWeight.get();
    }

    @Override
    public long getMaxPersistedBindingsMemoryWeight() {
        return maxPersistedBindingsMemoryWeight.get();
    }

    @Override
    public long getCurrentTemporaryMemoryWeight() {
        return currentTemporaryMemoryWeight.get();
    }

    @Override
    public long getMaxTemporaryMemoryWeight() {
        return maxTemporaryMemoryWeight.get();
    }

    @Override
    public long getMaxTotalMemoryWeight() {
        return maxTotalMemoryWeight.get();
    }

    @Override
    public long getCurrentActivePluginCallCount() {
        return currentActivePluginCallCount.get();
    }

    @Override
    public long getMaxActivePluginCallCount() {
        return maxActivePluginCallCount.get();
    }

    @Override
    public long getMaxPerSplitpointParallelThreads() {
        return maxPerSplitpointParallelThreads.get();
    }

    @Override
    public long getTotalParallelThreads() {
        return totalParallelThreads.get();
    }

    @Override
    public long getParallelLatencyMs() {
        return parallelLatencyMs.get();
    }

    @Override
    public long getFutureEvaluationMillis() {
        return futureEvaluationMillis.get();
    }

    @Override
    public long getParallelWorkInstances() {
        return parallelWorkInstances.get();
    }

    @Override
    public long getParentWaitMillis() {
        return parentWaitMillis.get();
    }

    @Override
    public long getParallelWaitInstances() {
        return parallelWaitInstances.get();
    }

    @Override
    public long getAsyncThreadsCount() {
        return asyncThreadsCount.get();
    }

    @Override
    public long getAsyncLatencyMs() {
        return asyncLatencyMs.get();
    }

    @Override
    public long getAsyncRevertToSyncDueToCacheException() {
        return asyncRevertToSyncDueToCacheException.get();
    }

    @Override
    public long getEvalPathCodeTableCount() {
        return evalPathCodeTableCount.get();
    }

    @Override
    public long getEvalPathCodeTableMaxKeyLength() {
        return evalPathCodeTableMaxKeyLength.get();
    }

    @Override
    public List<LiteralObjectReferenceMetrics.Snapshot> getLiteralObjectReferenceSnapshots() {
        List<LiteralObjectReferenceMetrics.Snapshot> snapshots = new ArrayList<>(literalObjectReferenceMetrics.size());
        for (LiteralObjectReferenceMetrics metrics : literalObjectReferenceMetrics.values()) {
            snapshots.add(metrics.snapshot());
        }
        return snapshots;
    }
}
