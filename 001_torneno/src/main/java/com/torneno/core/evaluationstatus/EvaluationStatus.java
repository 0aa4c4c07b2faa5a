package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.AppianScriptContextTop;

/**
 * A running evaluation as its snapshots see it: its context, the thread and CPU time it started
 * with, when it started and the kind of endpoint it evaluates.
 */
public interface EvaluationStatus extends EvaluationTimeoutStatus {

    AppianScriptContextTop getContext();

    /**
     * @return the id of the thread the evaluation started on
     */
    long getThreadId();

    /**
     * @return the user CPU time of that thread when the evaluation started, in nanoseconds
     */
    long getStartCpuTimeNanos();

    /**
     * @return the wall-clock start of the evaluation, in milliseconds since the epoch
     */
    long getStartMillis();

    /**
     * @return the kind of endpoint evaluated, null when none was given
     */
    EvaluationType getEvaluationType();
}
