package com.torneno.core.evaluationstatus;

/**
 * The CPU time an evaluation had used at one moment. A subclass measures it when it is
 * constructed.
 */
public abstract class ESCpuSnapshot {

    /**
     * @param evaluationStatus the evaluation the subclass measures
     * @param timestampMs      the moment of the snapshot, in milliseconds since the epoch
     */
    protected ESCpuSnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
    }

    /**
     * @return the user CPU time of the evaluation's thread since the evaluation started, in whole
     *     milliseconds
     */
    public abstract long getCpuUsageTimeMs();
}
