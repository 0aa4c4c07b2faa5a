/*
 * Tracks live expression evaluations under an evaluation id (es-id), from startEvaluation until
 * stopEvaluation or clearEvaluations. Three concurrent maps are shared by every method: statuses
 * by es-id, the latest es-id for each context id, and the reverse context id for each es-id.
 * startEvaluation tags the trace span, picks a unique es-id, registers the status and links it to
 * its context. stopEvaluation unregisters it and then emits histograms, span tags and, when heap
 * pressure and sampling allow, memory log lines. The snapshot getters read only statuses that are
 * still registered.
 */
package com.torneno.core.evaluationstatus;

import com.torneno.core.configuration.EvaluatorFeatureToggles;
import com.torneno.core.configuration.PortableSailConfiguration;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.GlobalEvaluationMetrics;
import com.torneno.core.expr.LiteralObjectReferenceMetrics;
import com.torneno.core.expr.monitoring.EvaluationHistogramMetric;
import com.torneno.core.expr.monitoring.EvaluationMetricsObserver;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.monitoring.IllegalStateMetric;
import com.torneno.core.expr.monitoring.IllegalStatesMetricsObserver;
import com.torneno.core.expr.portable.environment.EvaluatorFeatureTogglesProvider;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.portable.environment.ShortUuidGenerator;
import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.suiteapi.common.TestLocation;
import com.torneno.tracing.SafeTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinimalEvaluationStatusService implements EvaluationStatusService {
    /**
     * These two loggers are looked up by a fixed name rather than by class, so their output can be
     * configured apart from LOG; both write bare comma-separated values.
     */
    private static final Logger MEMORY_DETAILS_LOGGER = LoggerFactory.getLogger("com.appian.data-metrics.expressions-memory-details");
    private static final Logger MEMORY_SUMMARY_LOGGER = LoggerFactory.getLogger("com.appian.data-metrics.expressions-memory-summary");
    private static final Logger LOG = LoggerFactory.getLogger(MinimalEvaluationStatusService.class);

    /**
     * Read only by getPercentHeapUsed to get the current heap figures.
     */
    private static final Runtime RUNTIME = Runtime.getRuntime();

    private final GlobalEvaluationMetrics globalEvaluationMetrics;
    private final ExpressionsMonitor expressionsMonitor;

    /**
     * Holds every live evaluation; an entry exists from startEvaluation until stopEvaluation
     * removes it or clearEvaluations drops everything. ConcurrentHashMap lets start, stop and the
     * snapshot getters run on different threads without extra locking.
     */
    private final Map<String, MinimalEvaluationStatus> evaluationStatusById = new ConcurrentHashMap<>();
    /**
     * Latest es-id started for each context; a later start on the same context overwrites it.
     * contextIdByEsId is the reverse map, which stopEvaluation uses to find the context entry to
     * drop.
     */
    private final Map<Long, String> esIdByContextId = new ConcurrentHashMap<>();
    private final Map<String, Long> contextIdByEsId = new ConcurrentHashMap<>();

    /**
     * Used only to sample memory logging in getHeapUsedIfShouldLog.
     */
    private final Random random = new Random();
    private final EvaluatorFeatureToggles featureToggles;
    private final SettingsProvider settingsProvider;
    private final SafeTracer tracer;
    private final TemporalWrapper temporalWrapper;
    private final ShortUuidGenerator shortUuidGenerator;

    public MinimalEvaluationStatusService(EvaluatorFeatureTogglesProvider featureTogglesProvider,
                                          SettingsProvider settingsProvider,
                                          GlobalEvaluationMetrics globalEvaluationMetrics,
                                          ExpressionsMonitor expressionsMonitor,
                                          SafeTracer tracer,
                                          TemporalWrapper temporalWrapper,
                                          ShortUuidGenerator shortUuidGenerator) {
        // The toggles object is fetched once and kept, whereas the settings provider is asked for
        // the sail configuration on each use.
        this.featureToggles = featureTogglesProvider.getFeatureToggles();
        this.settingsProvider = settingsProvider;
        this.globalEvaluationMetrics = globalEvaluationMetrics;
        this.expressionsMonitor = expressionsMonitor;
        this.tracer = tracer;
        this.temporalWrapper = temporalWrapper;
        this.shortUuidGenerator = shortUuidGenerator;
    }

    @Override
    public String startEvaluation(AppianScriptContextTop context, SailEndpointData sailEndpointData) {
        // The identifier tags the current span before any id is chosen; setSailEndpointData
        // ignores a null identifier.
        EvaluationIdentifier evaluationIdentifier = EvaluationIdentifier.from(sailEndpointData);
        setSailEndpointData(evaluationIdentifier);

        // If there is a traceAndSpanId and we are not in test code, use it as the basis of the es-id.
        // If not, then generate a short uuid.
        // If there is already an active evaluation with that id, then add a short uuid suffix.
        String traceAndSpanId = tracer.getTraceAndSpanId();
        // Example: trace id "t1" outside tests with no live "t1" gives es-id "t1"; if "t1" is
        // already registered, the result is "t1:" plus a fresh short uuid. In test code a short
        // uuid is always the base.
        boolean useShortUuid = traceAndSpanId == null || TestLocation.isInTestCode();
        String baseShortUuid = useShortUuid ? shortUuidGenerator.getShortUuid() : null;
        String candidateEsId = useShortUuid ? baseShortUuid : traceAndSpanId;
        boolean reusedEsId = evaluationStatusById.containsKey(candidateEsId);
        String makeUniqueShortUuid = reusedEsId ? shortUuidGenerator.getShortUuid() : null;
        String esId = reusedEsId ? candidateEsId + ":" + makeUniqueShortUuid : candidateEsId;

        // Interactive (sail) evaluations get the interactive timeout, all others the
        // noninteractive one; the slow-log threshold is the same for both.
        Long contextId = context.getId();
        PortableSailConfiguration portableSailConfiguration = settingsProvider.getSailConfiguration();
        MinimalEvaluationStatus evaluationStatus = new MinimalEvaluationStatus(
                esId,
                context,
                evaluationIdentifier,
                temporalWrapper,
                portableSailConfiguration.getSlowEvaluationMaxLogThresholdInSeconds(),
                context.isSailEvaluation()
                        ? portableSailConfiguration.getInteractiveEvaluationTimeoutInSeconds()
                        : portableSailConfiguration.getNoninteractiveEvaluationTimeoutInSeconds());

        // The status is registered before the context maps are touched, so lookups by es-id work
        // as soon as this put returns.
        evaluationStatusById.put(esId, evaluationStatus);

        // use the evaluation's context id to look up its registered esid
        // if there is one, log it; either way relate the context id to the new esid
        String oldEsId = esIdByContextId.get(contextId);
        if (oldEsId != null) {
            LOG.info("Context with id: {} already associated with evaluation id: {}. Updating association to new evaluation id: {}", contextId, oldEsId, esId);
        }
        // put returns whatever was mapped at that moment, which may differ from oldEsId if another
        // thread wrote in between. Any non-null value fails the sanity check, so restarting a
        // context that is still mapped reports INVALID_ESID when checking is on.
        String racedEsId = esIdByContextId.put(contextId, esId);

        if (featureToggles.isEsidSanityCheckingEnabled()) {
            sanityCheck(contextId, esId, traceAndSpanId, useShortUuid, baseShortUuid, reusedEsId, makeUniqueShortUuid, racedEsId);
        }
        // The reverse link is written last; stopEvaluation needs it to clear the context entry.
        contextIdByEsId.put(esId, contextId);

        return esId;
    }

    /**
     * Each tag is set only when its value is non-null and non-empty, so an absent field leaves the
     * span untouched rather than setting a blank tag.
     */
    private void setSailEndpointData(EvaluationIdentifier evaluationIdentifier) {
        if (evaluationIdentifier == null) {
            return;
        }
        final EvaluationType evaluationType = evaluationIdentifier.getEvaluationType();
        if (evaluationType != null && !evaluationType.getLogName().isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.environment, evaluationType.getLogName());
        }
        String objectUuid = evaluationIdentifier.getObjectUuid();
        if (objectUuid != null && !objectUuid.isEmpty()) {
            tracer.setTag(evaluationType.getUuidType().getSpanTag(), objectUuid);
        }
        String recordViewStub = evaluationIdentifier.getRecordViewStub();
        if (recordViewStub != null && !recordViewStub.isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.recordViewStub, recordViewStub);
        }
        String recordInstanceId = evaluationIdentifier.getRecordInstanceId();
        if (recordInstanceId != null && !recordInstanceId.isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.recordInstanceId, recordInstanceId);
        }
        String processId = evaluationIdentifier.getProcessId();
        if (processId != null && !processId.isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.processId, processId);
        }
        String taskId = evaluationIdentifier.getTaskId();
        if (taskId != null && !taskId.isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.taskId, taskId);
        }
        String portalName = evaluationIdentifier.getPortalName();
        if (portalName != null && !portalName.isEmpty()) {
            tracer.setTag(AllowedSailFrameworkStringTags.portalName, portalName);
        }
    }

    /**
     * Returns silently only when the context had no es-id registered and the new es-id is well
     * formed. Otherwise every input is rendered as text for the INVALID_ESID report, and unused
     * short uuids are marked "not used" rather than shown as null.
     */
    private void sanityCheck(Long contextId, String esId, String traceAndSpanId, boolean useShortUuid, String baseShortUuid, boolean reusedEsId, String makeUniqueShortUuid, String previouslyRegisteredEsId) {
        if (previouslyRegisteredEsId == null && validate(esId)) {
            return;
        }
        expressionsMonitor.getIllegalStatesMetricsObserver()
                .observe(IllegalStateMetric.INVALID_ESID,
                        new String[] {
                                "contextId: '" + contextId + "'",
                                "esId: '" + esId + "'",
                                "traceAndSpanId: '" + traceAndSpanId + "'",
                                useShortUuid ? "baseShortUuid: '" + baseShortUuid + "'" : "baseShortUuid not used",
                                reusedEsId ? "makeUniqueShortUuid: '" + makeUniqueShortUuid + "'" : "makeUniqueShortUuid not used",
                                "previouslyRegisteredEsId: '" + previouslyRegisteredEsId + "'"
                        });
    }

    /**
     * An id with no colon must be exactly 8 characters, so "a1b2c3d4" passes and "abc" fails. An
     * id with a colon passes unless it starts or ends with one or contains "::": "t1:x9" passes,
     * while ":x", "t1:" and "a::b" fail.
     */
    private boolean validate(String esId) {
        if (esId == null) {
            return false;
        }
        int length = esId.length();
        if (length == 0) {
            return false;
        }
        int colonIndex = esId.indexOf(':');
        if (colonIndex < 0) {
            return length == 8;
        }
        if (colonIndex < 1 || colonIndex == length - 1) {
            return false;
        }
        if (esId.contains("::")) {
            return false;
        }
        return true;
    }

    @Override
    public void stopEvaluation(String esId) {
        // One timestamp is taken up front so that all four snapshots in logFinalSummary measure to
        // the same instant.
        long now = System.currentTimeMillis();

        // Removal is the gate: only the first stop for a registered id gets a status back, so a
        // repeat stop, or a stop after clearEvaluations, returns here and logs nothing.
        EvaluationStatus evaluationStatus = evaluationStatusById.remove(esId);
        if (evaluationStatus == null) {
            return;
        }

        Long contextId = contextIdByEsId.get(esId);
        if (contextId != null) {
            // Only this es-id's mapping goes: a newer evaluation of the same context keeps its own.
            esIdByContextId.remove(contextId, esId);
            // Example: context 7 started as "A" and then as "B" maps 7 to "B"; stopping "A" leaves
            // that mapping and deletes only the reverse entry for "A".
            contextIdByEsId.remove(esId);
        }

        logFinalSummary(now, evaluationStatus);
    }

    /**
     * Histograms are sent first, then span tags; memory logs follow only when
     * getHeapUsedIfShouldLog yields a percentage, and both memory lines use that same percentage.
     */
    private void logFinalSummary(long now, EvaluationStatus evaluationStatus) {
        ESSummarySnapshot summarySnapshot = new ESSummarySnapshot(evaluationStatus, now);
        ESMemorySnapshot memorySnapshot = new MinimalMemorySnapshot(evaluationStatus, now);

        ESParallelSnapshot parallelSnapshot = new ESParallelSnapshot(evaluationStatus, now);
        ESAsyncSnapshot asyncSnapshot = new ESAsyncSnapshot(evaluationStatus, now);

        logWithIris(summarySnapshot, memorySnapshot, parallelSnapshot, asyncSnapshot);
        addTracerTags(summarySnapshot, memorySnapshot, parallelSnapshot, asyncSnapshot);

        // Now that we've logged the summary data, let's consider logging memory details
        Optional<Integer> percentHeapUsed = getHeapUsedIfShouldLog(evaluationStatus);
        if (!percentHeapUsed.isPresent()) {
            return;
        }

        logMemoryDetails(summarySnapshot, memorySnapshot, percentHeapUsed.get());
        logMemorySummary(percentHeapUsed.get());
    }

    private void addTracerTags(ESSummarySnapshot summarySnapshot, ESMemorySnapshot memorySnapshot, ESParallelSnapshot parallelSnapshot, ESAsyncSnapshot asyncSnapshot) {
        // Each snapshot type supplies an enum of tags, and every constant tags the span from its
        // own snapshot.
        Arrays.stream(ESMemorySnapshot.EvaluationTag.values()).forEach(v -> v.tagSpanWithValue(tracer, memorySnapshot));
        Arrays.stream(ESSummarySnapshot.EvaluationTag.values()).forEach(v -> v.tagSpanWithValue(tracer, summarySnapshot));
        Arrays.stream(ESParallelSnapshot.EvaluationTag.values()).forEach(v -> v.tagSpanWithValue(tracer, parallelSnapshot));
        Arrays.stream(ESAsyncSnapshot.EvaluationTag.values()).forEach(v -> v.tagSpanWithValue(tracer, asyncSnapshot));

        // Strictly greater: a total equal to the configured threshold is not reported.
        if (parallelSnapshot.getTotalParallelThreads() > settingsProvider.getSailConfiguration().getPerEvaluationExcessiveThreadThreshold()) {
            expressionsMonitor.getIllegalStatesMetricsObserver()
                    .observe(IllegalStateMetric.EXCESSIVE_TOTAL_PARALLEL_THREADS, IllegalStatesMetricsObserver.StackTraces.NONE);
        }

    }

    private void logWithIris(ESSummarySnapshot summarySnapshot, ESMemorySnapshot memorySnapshot, ESParallelSnapshot parallelSnapshot, ESAsyncSnapshot asyncSnapshot) {
        EvaluationType evaluationType = summarySnapshot.getEvaluationType();
        EvaluationMetricsObserver evaluationMetricsObserver = expressionsMonitor.getEvaluationMetricsObserver();
        // Milliseconds become fractional seconds, e.g. 1500 becomes 1.5. Each observe returns the
        // observer, so all the histograms share one evaluation-type dimension in one chain.
        evaluationMetricsObserver.observe(EvaluationHistogramMetric.ELAPSED_SECONDS, ((double) summarySnapshot.getElapsedMillis() / 1000), evaluationType)
                .observe(EvaluationHistogramMetric.MEMORY_WEIGHT_PERSISTED_BINDINGS_MAX, memorySnapshot.getPersistedBindingsMemoryWeightMaxForLogging(), evaluationType)
                .observe(EvaluationHistogramMetric.MEMORY_WEIGHT_TOTAL_MAX, memorySnapshot.getTotalMemoryWeightMaxForLogging(), evaluationType)
                .observe(EvaluationHistogramMetric.MEMORY_WEIGHT_TEMPORARY_MAX, memorySnapshot.getTemporaryMemoryWeightMaxForLogging(), evaluationType)
                .observe(EvaluationHistogramMetric.TOP_BINDING_COUNT, memorySnapshot.getTopBindingCount(), evaluationType)
                .observe(EvaluationHistogramMetric.EVAL_PATH_CODE_TABLE_COUNT, summarySnapshot.getEvalPathCodeTableCount(), evaluationType)
                .observe(EvaluationHistogramMetric.EVAL_PATH_CODE_TABLE_MAX_KEY_LENGTH, summarySnapshot.getEvalPathCodeTableMaxKeyLength(), evaluationType)
                .observe(EvaluationHistogramMetric.PARALLEL_THREADS_PER_SPLITPOINT_MAX, parallelSnapshot.getMaxPerSplitpointParallelThreads(), evaluationType)
                .observe(EvaluationHistogramMetric.PARALLEL_THREADS_TOTAL, parallelSnapshot.getTotalParallelThreads(), evaluationType)
                .observe(EvaluationHistogramMetric.PARALLEL_THREAD_LATENCY_TOTAL, parallelSnapshot.getLatencyMs(), evaluationType)
                .observe(EvaluationHistogramMetric.ASYNC_THREAD_LATENCY_TOTAL, asyncSnapshot.getAsyncLatencyMs(), evaluationType)
                .observe(EvaluationHistogramMetric.ASYNC_THREADS_TOTAL, asyncSnapshot.getAsyncThreadsCount(), evaluationType)
                .observe(EvaluationHistogramMetric.ASYNC_REVERT_SYNC_CACHEEXCEPTION_COUNT, asyncSnapshot.getAsyncRevertToSyncDueToCacheException(), evaluationType);

        // Only log the work and wait ratio for evaluations lasting over 100ms.
        if (summarySnapshot.getElapsedMillis() > 100) {
            evaluationMetricsObserver
                    .observe(EvaluationHistogramMetric.PARALLEL_PER_REQUEST_WORK, parallelSnapshot.getFutureEvaluationMillis(), evaluationType)
                    .observe(EvaluationHistogramMetric.PARALLEL_PER_REQUEST_WAIT, parallelSnapshot.getParentWaitMillis(), evaluationType);
            // Example: 300 ms waiting over 150 ms of work records a ratio of 2.0. This zero check
            // and the two below keep double division from producing Infinity or NaN.
            if (parallelSnapshot.getFutureEvaluationMillis() > 0) {
                evaluationMetricsObserver
                        .observe(EvaluationHistogramMetric.PARALLEL_WAIT_TO_WORK_RATIO, (double) parallelSnapshot.getParentWaitMillis() / parallelSnapshot.getFutureEvaluationMillis(), evaluationType);
            }
            if (parallelSnapshot.getWaitInstances() > 0) { // Should always be true for any evaluation that has a wait, but just in case
                evaluationMetricsObserver
                        .observe(EvaluationHistogramMetric.PARALLEL_AVERAGE_INDIVIDUAL_WAIT, (double) parallelSnapshot.getParentWaitMillis() / parallelSnapshot.getWaitInstances(), evaluationType);
            }
            if (parallelSnapshot.getWorkInstances() > 0) { // Should always be true for any evaluation that has a work, but just in case
                evaluationMetricsObserver
                        .observe(EvaluationHistogramMetric.PARALLEL_AVERAGE_INDIVIDUAL_WORK, (double) parallelSnapshot.getFutureEvaluationMillis() / parallelSnapshot.getWorkInstances(), evaluationType);
            }

        }

        // For each literal object reference, if there was any cache activity,
        // use its reference key as a dimension tag and record the cache hit and miss counts
        for (LiteralObjectReferenceMetrics.Snapshot literalObjectReferenceMetric: summarySnapshot.getLiteralObjectReferenceMetrics()) {
            // References with no hits and no misses are skipped; otherwise both counts are
            // recorded, tagged with the reference key instead of the evaluation type.
            long cacheHits = literalObjectReferenceMetric.getCacheHits();
            long cacheMisses = literalObjectReferenceMetric.getCacheMisses();
            if (cacheHits > 0 || cacheMisses > 0) {
                expressionsMonitor.getEvaluationMetricsObserver()
                        .observe(EvaluationHistogramMetric.LITERAL_OBJECT_REFERENCE_CACHE_HIT_COUNT, cacheHits, literalObjectReferenceMetric.getReferenceKey())
                        .observe(EvaluationHistogramMetric.LITERAL_OBJECT_REFERENCE_CACHE_MISS_COUNT, cacheMisses, literalObjectReferenceMetric.getReferenceKey());
            }
        }
    }

    @Override
    public void logMemoryDetails(ESSummarySnapshot summarySnapshot, ESMemorySnapshot memorySnapshot, int percentHeapUsed) {
        // Column order is heap percent, elapsed millis, evaluation type, persisted, temporary and
        // total memory weight maxima, then the peak count of active plugin calls; anything parsing
        // these lines depends on that order.
        MEMORY_DETAILS_LOGGER.info("{},{},{},{},{},{},{}",
                percentHeapUsed,
                summarySnapshot.getElapsedMillis(),
                summarySnapshot.getEvaluationType(),
                memorySnapshot.getPersistedBindingsMemoryWeightMaxForLogging(),
                memorySnapshot.getTemporaryMemoryWeightMaxForLogging(),
                memorySnapshot.getTotalMemoryWeightMaxForLogging(),
                memorySnapshot.getActivePluginCallCountMax()
                );
    }

    @Override
    public void logMemorySummary(int percentHeapUsed) {
        // Pairs this host's heap percentage with the memory weight currently held across all
        // evaluations, read from the shared global metrics.
        MEMORY_SUMMARY_LOGGER.info("{},{}",
                percentHeapUsed,
                globalEvaluationMetrics.getCurrentTotalMemoryWeightForLogging());
    }

    /**
     * Returns the heap percentage only when every gate passes: there is a status, the details
     * logger is at info, the toggle is on, the threshold is within 0 to 100 with the heap at or
     * above it, and sampling admits it. Example: threshold 80, heap 85 and factor 0.25 logs about
     * one stop in four.
     */
    private Optional<Integer> getHeapUsedIfShouldLog(EvaluationStatus evaluationStatus) {
        // return early if there's no evaluation status, there is no logger enabled, or the feature toggle is turned off
        if (evaluationStatus == null || !MEMORY_DETAILS_LOGGER.isInfoEnabled() || !featureToggles.collectInternalMemoryLogs()) {
            return Optional.empty();
        }
        PortableSailConfiguration portableSailConfiguration = settingsProvider.getSailConfiguration();
        // return early if the heap used is less than the heap percent threshold (i.e. we only actually log if the system is under memory pressure)
        int evaluationMetricsSummaryHeapThreshold = portableSailConfiguration.getEvaluationMetricsSummaryHeapPercentThreshold();
        int percentHeapUsed = getPercentHeapUsed();
        if (evaluationMetricsSummaryHeapThreshold < 0 || evaluationMetricsSummaryHeapThreshold > 100 || percentHeapUsed < evaluationMetricsSummaryHeapThreshold) {
            return Optional.empty();
        }

        double factor = portableSailConfiguration.getEvaluationMetricsSummarySamplingFactor();
        if (factor >= 1) {
            return Optional.of(percentHeapUsed);
        }

        // nextDouble lies in [0, 1), so a factor of 0 passes only on an exact 0.0 draw and a
        // negative factor never passes.
        return random.nextDouble() <= factor
                ? Optional.of(percentHeapUsed)
                : Optional.empty();
    }

    @Override
    public void clearEvaluations() {
        // The context mappings are cleared with the statuses. Later stopEvaluation calls for these
        // ids return early without logging.
        evaluationStatusById.clear();
        esIdByContextId.clear();
        contextIdByEsId.clear();
    }

    @Override
    public List<ESSummarySnapshot> getSummarySnapshots() {
        // Each getter takes one timestamp for all of its snapshots. values() is a live, weakly
        // consistent view, so evaluations starting or stopping during the loop may or may not
        // appear, and size() only sets the list's initial capacity.
        long now = System.currentTimeMillis();
        Collection<MinimalEvaluationStatus> values = evaluationStatusById.values();
        List<ESSummarySnapshot> snapshots = new ArrayList<>(values.size());
        for (EvaluationStatus evaluationStatus: values) {
            snapshots.add(new ESSummarySnapshot(evaluationStatus, now));
        }
        return snapshots;
    }

    @Override
    public List<ESParallelSnapshot> getParallelSnapshots() {
        long now = System.currentTimeMillis();
        Collection<MinimalEvaluationStatus> values = evaluationStatusById.values();
        List<ESParallelSnapshot> snapshots = new ArrayList<>(values.size());
        for (EvaluationStatus evaluationStatus: values) {
            snapshots.add(new ESParallelSnapshot(evaluationStatus, now));
        }
        return snapshots;
    }

    @Override
    public ESMemorySnapshot getMemorySnapshot(String esId) {
        // Unlike getEvaluationTimeoutStatus, an unknown or already stopped es-id here throws
        // IllegalArgumentException instead of returning null.
        long now = System.currentTimeMillis();
        EvaluationStatus evaluationStatus = evaluationStatusById.get(esId);
        if (evaluationStatus == null) {
            throw new IllegalArgumentException("Bad evaluation id: " + esId);
        }
        return new MinimalMemorySnapshot(evaluationStatus, now);
    }

    @Override
    public ESCpuSnapshot getCpuSnapshot(String esId) {
        long now = System.currentTimeMillis();
        EvaluationStatus evaluationStatus = evaluationStatusById.get(esId);
        if (evaluationStatus == null) {
            throw new IllegalArgumentException("Bad evaluation id: " + esId);
        }
        return new MinimalCpuSnapshot(evaluationStatus, now);
    }

    @Override
    public EvaluationTimeoutStatus getEvaluationTimeoutStatus(String esId) {
        // The stored MinimalEvaluationStatus doubles as the timeout status; an unknown or stopped
        // id returns null.
        return evaluationStatusById.get(esId);
    }

    private static int getPercentHeapUsed() {
        long freeMemory = RUNTIME.freeMemory();
        long totalMemory = RUNTIME.totalMemory();
        // This measures against the heap currently allocated, not the maximum heap. Example: total
        // 1000 MB with 249 MB free gives 0.751, which becomes 75.1 and rounds up to 76; rounding
        // up lets a heap just above a threshold pass the >= check.
        double percentUsed = (double) (totalMemory - freeMemory) / totalMemory;
        return (int) Math.ceil(100 * percentUsed);
    }

    @Override
    public String getEsIdByContextId(Long contextId) {
        // Returns the most recent es-id started for the context, or null if none is mapped or it
        // was stopped.
        return esIdByContextId.get(contextId);
    }

    @Override
    public void update(String esId, SailEndpointData updatedSailEndpointData) {
        // Only the stored identifier changes; the span tags set at start are not rewritten, and an
        // unknown es-id is ignored.
        MinimalEvaluationStatus evaluationStatus = evaluationStatusById.get(esId);
        if (evaluationStatus == null) {
            return;
        }
        evaluationStatus.setEvaluationIdentifier(EvaluationIdentifier.from(updatedSailEndpointData));
    }

    @Override
    public List<ESAsyncSnapshot> getAsyncSnapshots() {
        // Same pattern as getSummarySnapshots: one timestamp and a weakly consistent walk over the
        // live statuses.
        long now = System.currentTimeMillis();
        Collection<MinimalEvaluationStatus> values = evaluationStatusById.values();
        List<ESAsyncSnapshot> snapshots = new ArrayList<>(values.size());
        for (EvaluationStatus evaluationStatus: values) {
            snapshots.add(new ESAsyncSnapshot(evaluationStatus, now));
        }
        return snapshots;
    }
}
