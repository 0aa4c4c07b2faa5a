package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.AppianScriptContextTop;

import java.util.List;

/**
 * Tracks running evaluations by es-id: starts and stops them, logs each one's final summary, and
 * hands out snapshots and timeout status of those still running.
 */
public interface EvaluationStatusService {

    /**
     * Starts tracking an evaluation.
     *
     * @param context          the evaluation's context
     * @param sailEndpointData the endpoint evaluated, or null for none
     * @return the evaluation's es-id
     */
    String startEvaluation(AppianScriptContextTop context, SailEndpointData sailEndpointData);

    /**
     * Stops tracking an evaluation and logs its final summary. An unknown or already stopped es-id
     * is ignored.
     */
    void stopEvaluation(String esId);

    /**
     * Logs one evaluation's memory figures at the given heap use.
     */
    void logMemoryDetails(ESSummarySnapshot summarySnapshot, ESMemorySnapshot memorySnapshot, int percentHeapUsed);

    /**
     * Logs the memory weight of all running evaluations at the given heap use.
     */
    void logMemorySummary(int percentHeapUsed);

    /**
     * Forgets every running evaluation.
     */
    void clearEvaluations();

    List<ESSummarySnapshot> getSummarySnapshots();

    List<ESParallelSnapshot> getParallelSnapshots();

    List<ESAsyncSnapshot> getAsyncSnapshots();

    /**
     * @throws IllegalArgumentException when no evaluation with the es-id is running
     */
    ESMemorySnapshot getMemorySnapshot(String esId);

    /**
     * @throws IllegalArgumentException when no evaluation with the es-id is running
     */
    ESCpuSnapshot getCpuSnapshot(String esId);

    /**
     * @return the timeout status of the running evaluation with the es-id, null if there is none
     */
    EvaluationTimeoutStatus getEvaluationTimeoutStatus(String esId);

    /**
     * @return the es-id of the running evaluation of the context, null if there is none
     */
    String getEsIdByContextId(Long contextId);

    /**
     * Replaces the endpoint data of a running evaluation; an unknown es-id is ignored.
     */
    void update(String esId, SailEndpointData updatedSailEndpointData);
}
