package com.torneno.core.expr.portable.environment;

import com.torneno.core.configuration.EvaluatorFeatureToggles;

/**
 * Supplies the feature toggles of the evaluator.
 */
@FunctionalInterface
public interface EvaluatorFeatureTogglesProvider {

    /**
     * @return the feature toggles in effect
     */
    EvaluatorFeatureToggles getFeatureToggles();
}
