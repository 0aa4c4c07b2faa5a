/*
 * Builds a minimal evaluation status service with a controllable clock, a counting uuid supplier
 * and the recorder as observer and tracer, then checks it end to end. Together the tests cover how
 * esIds are chosen, the context-to-esId mapping and its sanity check, the figures and tags logged
 * on stop, the snapshot reads, and the slow-log message sequence. Each service reads its toggles
 * and settings through suppliers, and the clock array drives time, so a test changes time by
 * writing to the array rather than by sleeping.
 */
package com.torneno.core.evaluationstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.configuration.EvaluatorFeatureToggles;
import com.torneno.core.configuration.PortableSailConfiguration;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.GlobalEvaluationMetrics;
import com.torneno.core.expr.PerEvaluationEvaluationMetrics;
import com.torneno.core.expr.monitoring.IllegalStatesMetricsObserver.StackTraces;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.environments.core.DefaultEvaluatorFeatureToggles;
import com.torneno.suiteapi.common.TestLocation;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class MinimalEvaluationStatusServiceTest {
    private final Recorder recorder = new Recorder();
    /**
     * The first slot is returned as wall-clock milliseconds and the second as nanoTime, so tests
     * set the start time and the elapsed evaluation time separately.
     */
    private final long[] clock = {0, 0};
    private int uuids;
    /**
     * This field is not final: the settings supplier reads it at each call, so reassigning it also
     * changes what services built earlier see. Tests show SAIL contexts timing out at 10 s and
     * other contexts at 30 s under these values.
     */
    private PortableSailConfiguration settings = new PortableSailConfiguration(10, 30, 60, 0, 1, 4);

    private MinimalEvaluationStatusService service(EvaluatorFeatureToggles toggles) {
        TemporalWrapper temporalWrapper = new TemporalWrapper() {
            public long currentTimeMillis() {
                return clock[0];
            }

            public long nanoTime() {
                return clock[1];
            }
        };
        // The uuid supplier bumps the counter only when called, giving "u1000001", "u1000002" and
        // so on, so the numbers in the assertions show how many times the service asked for a
        // uuid.
        return new MinimalEvaluationStatusService(() -> toggles, () -> settings, new GlobalEvaluationMetrics(),
                recorder.monitor(), recorder, temporalWrapper, () -> "u" + (1000000 + ++uuids));
    }

    private MinimalEvaluationStatusService service() {
        return service(new DefaultEvaluatorFeatureToggles());
    }

    private static PerEvaluationEvaluationMetrics metrics(AppianScriptContextTop context) {
        return context.getEvaluationMetrics().get();
    }

    @Test
    void esIdIsTraceIdOrShortUuidWithSuffixWhenActive() {
        MinimalEvaluationStatusService service = service();
        recorder.traceId = "t1:s1";
        assertEquals("t1:s1", service.startEvaluation(Recorder.context(true), null));
        // The first evaluation still holds the trace id, so the second gets the trace id plus ":"
        // plus a fresh uuid; the first start never called the supplier.
        assertEquals("t1:s1:u1000001", service.startEvaluation(Recorder.context(true), null));
        // In test code the trace id is ignored, and the esId is just the uuid.
        TestLocation.setInTestCode(true);
        try {
            assertEquals("u1000002", service.startEvaluation(Recorder.context(true), null));
        } finally {
            TestLocation.setInTestCode(false);
        }
        // With no trace, the uuid alone is the esId.
        recorder.traceId = null;
        assertEquals("u1000003", service.startEvaluation(Recorder.context(true), null));
    }

    @Test
    void sanityCheckReportsReplacedContextMappingWhichStopRemoves() {
        MinimalEvaluationStatusService service = service();
        AppianScriptContextTop context = Recorder.context(false);
        String first = service.startEvaluation(context, null);
        // Starting twice on the same context moves the mapping to the second esId.
        String second = service.startEvaluation(context, null);
        assertEquals(second, service.getEsIdByContextId(context.getId()));
        // The sanity check logs an INVALID_ESID illegal state, and its comma-joined details name
        // the esId that was replaced.
        assertTrue(((String) recorder.seen.get("INVALID_ESID")).contains("previouslyRegisteredEsId: '" + first + "'"));
        // Stopping the older esId leaves the mapping alone, since it now belongs to the second
        // one; only stopping the second one removes it.
        service.stopEvaluation(first);
        assertEquals(second, service.getEsIdByContextId(context.getId()));
        service.stopEvaluation(second);
        assertNull(service.getEsIdByContextId(context.getId()));

        recorder.seen.clear();
        // With sanity checking turned off, the same double start logs nothing at all, and null
        // endpoint data sets no tags either.
        MinimalEvaluationStatusService unchecked = service(new EvaluatorFeatureToggles() {
            public boolean isEsidSanityCheckingEnabled() {
                return false;
            }

            public boolean collectInternalMemoryLogs() {
                return false;
            }
        });
        unchecked.startEvaluation(context, null);
        unchecked.startEvaluation(context, null);
        assertTrue(recorder.seen.isEmpty());
    }

    @Test
    void stopLogsEveryFigureAndTagOnceAndReportsExcessiveThreads() {
        MinimalEvaluationStatusService service = service();
        AppianScriptContextTop context = Recorder.context(true);
        context.getBindings().put("a", 1);
        PerEvaluationEvaluationMetrics m = metrics(context);
        // The memory figures come out in units of 1024: 4096 logs as 4. The temporary weight goes
        // up to 2048 and back down, so its maximum is 2, and the total maximum is 4 + 2 = 6.
        m.addPersistedBindingsMemoryWeight(4096);
        m.addTemporaryMemoryWeight(2048);
        m.addTemporaryMemoryWeight(-2048);
        m.addActivePluginCalls(2);
        // Active plugin calls go up to 2 and then drop to 1, so the logged maximum is 2.
        m.addActivePluginCalls(-1);
        // Each splitpoint adds its threads and latency: the per-splitpoint maximum is 3, total
        // threads are 3 + 2 = 5, and total latency is 5 + 7 = 12.
        m.recordParallelSplitpoint(3, 5);
        m.recordParallelSplitpoint(2, 7);
        // Two work records give 60 in total over 2 instances (average 30); one wait of 15 gives a
        // wait-to-work ratio of 15 / 60 = 0.25.
        m.recordParallelWork(30);
        m.recordParallelWork(30);
        m.recordParallelWait(15);
        m.recordAsyncThread(4);
        m.recordAsyncRevertToSyncDueToCacheException();
        // Two code-table keys give a count of 2, and the longer key, "abcd", gives a maximum key
        // length of 4.
        m.addEvalPathCodeTableKey("ab");
        m.addEvalPathCodeTableKey("abcd");
        // Literal object reference hits and misses are counted per key and logged as metric@key:
        // two hits and one miss for k1.
        m.recordLiteralObjectReferenceCacheAccess("k1", true);
        m.recordLiteralObjectReferenceCacheAccess("k1", true);
        m.recordLiteralObjectReferenceCacheAccess("k1", false);
        // The start time is set two seconds in the past, so the logged elapsed figures come out at
        // least 2 s and 2000 ms.
        clock[0] = System.currentTimeMillis() - 2000;
        String esId = service.startEvaluation(context, new SailEndpointData(EvaluationType.RECORD_VIEW, "rt", "stub", "7", null, null, null));
        service.stopEvaluation(esId);

        // Histogram figures are doubles and span tags are longs. The five parallel threads are
        // reported as excessive under this test's settings.
        Object[][] expected = {{"MEMORY_WEIGHT_PERSISTED_BINDINGS_MAX", 4.0}, {"MEMORY_WEIGHT_TEMPORARY_MAX", 2.0},
            {"MEMORY_WEIGHT_TOTAL_MAX", 6.0}, {"TOP_BINDING_COUNT", 1.0}, {"EVAL_PATH_CODE_TABLE_COUNT", 2.0},
            {"EVAL_PATH_CODE_TABLE_MAX_KEY_LENGTH", 4.0}, {"PARALLEL_THREADS_PER_SPLITPOINT_MAX", 3.0},
            {"PARALLEL_THREADS_TOTAL", 5.0}, {"PARALLEL_THREAD_LATENCY_TOTAL", 12.0}, {"ASYNC_THREAD_LATENCY_TOTAL", 4.0},
            {"ASYNC_THREADS_TOTAL", 1.0}, {"ASYNC_REVERT_SYNC_CACHEEXCEPTION_COUNT", 1.0}, {"PARALLEL_PER_REQUEST_WORK", 60.0},
            {"PARALLEL_PER_REQUEST_WAIT", 15.0}, {"PARALLEL_WAIT_TO_WORK_RATIO", 0.25}, {"PARALLEL_AVERAGE_INDIVIDUAL_WAIT", 15.0},
            {"PARALLEL_AVERAGE_INDIVIDUAL_WORK", 30.0}, {"LITERAL_OBJECT_REFERENCE_CACHE_HIT_COUNT@k1", 2.0},
            {"LITERAL_OBJECT_REFERENCE_CACHE_MISS_COUNT@k1", 1.0}, {"type", EvaluationType.RECORD_VIEW},
            {"environment", "recordView"}, {"recordTypeUuid", "rt"}, {"recordViewStub", "stub"}, {"recordInstanceId", "7"},
            {"es.memory.top_binding_count", 1L}, {"es.memory.persisted_bindings_memory_weight_max", 4L},
            {"es.memory.temporary_memory_weight_max", 2L}, {"es.memory.total_memory_weight_max", 6L},
            {"es.memory.active_plugin_call_count_max", 2L}, {"es.summary.eval_path_code_table_count", 2L},
            {"es.summary.eval_path_code_table_max_key_length", 4L}, {"es.parallel.max_per_splitpoint_parallel_threads", 3L},
            {"es.parallel.total_parallel_threads", 5L}, {"es.parallel.latency_ms", 12L},
            {"es.parallel.future_evaluation_millis", 60L}, {"es.parallel.work_instances", 2L},
            {"es.parallel.parent_wait_millis", 15L}, {"es.parallel.wait_instances", 1L}, {"es.async.async_threads_count", 1L},
            {"es.async.async_latency_ms", 4L}, {"es.async.async_revert_to_sync_due_to_cache_exception", 1L},
            {"EXCESSIVE_TOTAL_PARALLEL_THREADS", StackTraces.NONE}};
        for (Object[] e : expected) {
            assertEquals(e[1], recorder.seen.get((String) e[0]), (String) e[0]);
        }
        assertTrue((double) recorder.seen.get("ELAPSED_SECONDS") >= 2.0);
        assertTrue((long) recorder.seen.get("es.summary.elapsed_millis") >= 2000);
        // Only the two elapsed values, whose exact size varies, come on top of the listed entries,
        // so the stop logs nothing else.
        assertEquals(expected.length + 2, recorder.seen.size());

        recorder.seen.clear();
        // A second stop of the same esId logs nothing.
        service.stopEvaluation(esId);
        assertTrue(recorder.seen.isEmpty());
    }

    @Test
    void snapshotsReadRunningEvaluationsAndUnknownIdsThrow() {
        MinimalEvaluationStatusService service = service();
        AppianScriptContextTop context = Recorder.context(true);
        // 3000 divided by 1024 rounds down, so the memory snapshot reads 2.
        metrics(context).addPersistedBindingsMemoryWeight(3000);
        metrics(context).recordParallelSplitpoint(2, 9);
        metrics(context).recordAsyncThread(6);
        // With the start five seconds back, the summary's elapsed time is at least 5000 ms; the
        // upper bound only guards against a wildly wrong clock.
        clock[0] = System.currentTimeMillis() - 5000;
        String esId = service.startEvaluation(context, new SailEndpointData(EvaluationType.PORTAL, null, null, null, null, null, "p"));

        List<ESSummarySnapshot> summaries = service.getSummarySnapshots();
        assertEquals(EvaluationType.PORTAL, summaries.get(0).getEvaluationType());
        long elapsed = summaries.get(0).getElapsedMillis();
        assertTrue(elapsed >= 5000 && elapsed < 60000, "elapsed " + elapsed);
        assertEquals(2, service.getParallelSnapshots().get(0).getTotalParallelThreads());
        assertEquals(6, service.getAsyncSnapshots().get(0).getAsyncLatencyMs());
        assertEquals(2, service.getMemorySnapshot(esId).getPersistedBindingsMemoryWeightMaxForLogging());
        assertTrue(service.getCpuSnapshot(esId).getCpuUsageTimeMs() >= 0);

        service.stopEvaluation(esId);
        assertTrue(service.getSummarySnapshots().isEmpty());
        // Once stopped, an esId is unknown, and its memory and CPU snapshots throw.
        assertThrows(IllegalArgumentException.class, () -> service.getMemorySnapshot(esId));
        assertThrows(IllegalArgumentException.class, () -> service.getCpuSnapshot(esId));
    }

    @Test
    void slowLogSequenceFollowsCappedDoublingOfTheTimeout() {
        MinimalEvaluationStatusService service = service();
        String esId = service.startEvaluation(Recorder.context(true), null);
        EvaluationTimeoutStatus status = service.getEvaluationTimeoutStatus(esId);
        // With a 10 s timeout, a number is returned only when elapsed time passes a new threshold:
        // 11 s gives 1, 21 gives 2, 41 gives 3, 81 gives 4, 141 gives 5. Readings between
        // thresholds, such as 15 s, give 0. Jumping to 1000 s advances just one step, to 6, and
        // repeating 1000 s gives 0.
        long[] seconds = {9, 11, 15, 21, 41, 81, 141, 1000, 1000};
        int[] sequence = {0, 1, 0, 2, 3, 4, 5, 6, 0};
        for (int i = 0; i < seconds.length; i++) {
            // Evaluation time comes from nanoTime, the second clock slot, in nanoseconds.
            clock[1] = seconds[i] * 1_000_000_000L;
            assertEquals(sequence[i], status.getSlowLogMessageSequence(), "at " + seconds[i] + " s");
        }
        assertEquals(10, status.getTimeoutSeconds());
        assertEquals(1000, status.getElapsedSeconds());
        String other = service.startEvaluation(Recorder.context(false), null);
        // A non-SAIL context gets the 30-second timeout.
        assertEquals(30, service.getEvaluationTimeoutStatus(other).getTimeoutSeconds());
        service.stopEvaluation(esId);
        assertNull(service.getEvaluationTimeoutStatus(esId));

        // The reassigned settings reach the new service through the supplier; its evaluation
        // starts with nanoTime at 1000 s.
        settings = new PortableSailConfiguration(10, 30, 0, 0, 1, 4);
        MinimalEvaluationStatusService uncappedService = service();
        EvaluationTimeoutStatus uncapped = uncappedService.getEvaluationTimeoutStatus(uncappedService.startEvaluation(Recorder.context(true), null));
        clock[1] += 11_000_000_000L;
        // Elapsed time is now 11 s, so the first message is due; the five-second limit makes the
        // test fail if the call does not return under these settings.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(5), uncapped::getSlowLogMessageSequence));
    }
}
