package com.torneno.environments.core;

import com.torneno.core.configuration.EvaluatorFeatureToggles;

/**
 * The default feature toggles: es-id sanity checking is on, since it only reports through the
 * illegal-states observer, and internal memory logs are off, since they are a diagnostic for
 * systems under memory pressure.
 */
public class DefaultEvaluatorFeatureToggles implements EvaluatorFeatureToggles {

    @Override
    public boolean isEsidSanityCheckingEnabled() {
        return true;
    }

    @Override
    public boolean collectInternalMemoryLogs() {
        return false;
    }
}
