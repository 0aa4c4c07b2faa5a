package com.torneno.core.configuration;

/**
 * Feature toggles that switch optional evaluator behaviour on or off.
 */
public interface EvaluatorFeatureToggles {

    /**
     * @return whether each new es-id is checked, reporting an invalid form or a context that was
     *     already mapped to another es-id as an illegal state
     */
    boolean isEsidSanityCheckingEnabled();

    /**
     * @return whether the memory details and memory summary log lines may be written when an
     *     evaluation stops
     */
    boolean collectInternalMemoryLogs();
}
