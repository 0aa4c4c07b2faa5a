package com.torneno.core.evaluationstatus;

/**
 * What timeout monitoring reads of a running evaluation: when to log it as slow, its timeout and
 * how long it has run.
 */
public interface EvaluationTimeoutStatus {

    /**
     * @return 0 when no slow-evaluation message is due now, otherwise the sequence number, from 1,
     *     of the message to log
     */
    int getSlowLogMessageSequence();

    /**
     * @return the evaluation's timeout in seconds, 0 if it has none
     */
    long getTimeoutSeconds();

    /**
     * @return the whole seconds the evaluation has run
     */
    long getElapsedSeconds();
}
