/*
 * Runs the evaluation status service that the minimal environment exposes globally, after wiring
 * in the shared recorder as monitor and tracer. Each test starts evaluations through the service
 * and checks the tags, figures, snapshots and timeout status that come back. Coverage goes from
 * start through update and stop, to clearing, inspection and timeout reporting.
 */
package com.torneno.core.evaluationstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.environments.minimal.MinimalEvaluationEnvironment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EvaluationStatusJobsTest {
    /**
     * One recorder per test instance serves as metrics observer, illegal-state observer and
     * tracer, so every log and tag from the service lands in its map.
     */
    private final Recorder recorder = new Recorder();
    private EvaluationStatusService service;

    @BeforeEach
    void configure() {
        // Runs before each test, so the service fetched on the next line is the one wired to this
        // instance's recorder.
        MinimalEvaluationEnvironment.configureWithOverrides(recorder.monitor(), recorder);
        service = EvaluationEnvironment.getEvaluationEnvironment().getEvaluationStatusService();
    }

    @Test
    void job2TracksAnEvaluationUntilItsStopLogsTheSummary() {
        // With a trace present, the esId handed out on start is the trace id itself.
        recorder.traceId = "4bf92f35:00f067aa";
        AppianScriptContextTop context = Recorder.context(true);
        // Endpoint data is tagged at start already: the interface uuid shows up before any stop.
        String esId = service.startEvaluation(context, new SailEndpointData(EvaluationType.INTERFACE, "i1", null, null, null, null, null));
        assertEquals("4bf92f35:00f067aa", esId);
        assertEquals("i1", recorder.seen.get("interfaceUuid"));
        assertEquals(esId, service.getEsIdByContextId(context.getId()));
        // Updating with task data replaces the evaluation type, so the stop summary reports TASK
        // rather than INTERFACE.
        service.update(esId, new SailEndpointData(EvaluationType.TASK, null, null, null, "p1", "t1", null));
        service.stopEvaluation(esId);
        assertEquals(EvaluationType.TASK, recorder.seen.get("type"));
        // Nothing was recorded on the context's metrics, so the parallel thread total is logged as
        // zero.
        assertEquals(0L, recorder.seen.get("es.parallel.total_parallel_threads"));
        assertNull(service.getEsIdByContextId(context.getId()));

        // Clearing drops running evaluations without stopping them, so their timeout status reads
        // as null afterwards.
        String other = service.startEvaluation(Recorder.context(false), null);
        service.clearEvaluations();
        assertNull(service.getEvaluationTimeoutStatus(other));
    }

    @Test
    void job3InspectsRunningEvaluations() {
        String esId = service.startEvaluation(Recorder.context(true), new SailEndpointData(EvaluationType.PROCESS, null, null, null, "p1", null, null));
        assertEquals(EvaluationType.PROCESS, service.getSummarySnapshots().get(0).getEvaluationType());
        // The product is 1 only when both snapshot lists hold exactly one entry, the evaluation
        // just started.
        assertEquals(1, service.getParallelSnapshots().size() * service.getAsyncSnapshots().size());
        // The context's bindings are empty, so the top binding count is zero.
        assertEquals(0, service.getMemorySnapshot(esId).getTopBindingCount());
        assertTrue(service.getCpuSnapshot(esId).getCpuUsageTimeMs() >= 0);
        // Snapshots for an id the service does not know throw rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> service.getCpuSnapshot("unknown"));
    }

    @Test
    void job4ReportsTimeoutStatus() {
        // A SAIL context under the environment's settings gets a 10-second timeout, and with no
        // time passed there is no slow-log message yet.
        EvaluationTimeoutStatus status = service.getEvaluationTimeoutStatus(service.startEvaluation(Recorder.context(true), null));
        assertEquals(10, status.getTimeoutSeconds());
        assertEquals(0, status.getElapsedSeconds());
        assertEquals(0, status.getSlowLogMessageSequence());
    }
}
