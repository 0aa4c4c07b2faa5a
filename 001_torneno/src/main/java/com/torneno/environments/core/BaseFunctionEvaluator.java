package com.torneno.environments.core;

import com.torneno.core.expr.PortableFunctionEvaluator;

/**
 * The function evaluator of the minimal environment.
 */
public class BaseFunctionEvaluator implements PortableFunctionEvaluator {
}
