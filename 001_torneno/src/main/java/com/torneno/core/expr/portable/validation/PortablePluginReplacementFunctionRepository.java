/*
 * Keeps one function evaluator, given at construction and held in a final field for the object's
 * lifetime.
 */
package com.torneno.core.expr.portable.validation;

import com.torneno.core.expr.PortableFunctionEvaluator;

/**
 * The functions that stand in for plug-in functions.
 */
public class PortablePluginReplacementFunctionRepository {
    private final PortableFunctionEvaluator portableFunctionEvaluator;

    /**
     * Stores the evaluator as given, without a null check.
     */
    public PortablePluginReplacementFunctionRepository(PortableFunctionEvaluator portableFunctionEvaluator) {
        this.portableFunctionEvaluator = portableFunctionEvaluator;
    }
}
