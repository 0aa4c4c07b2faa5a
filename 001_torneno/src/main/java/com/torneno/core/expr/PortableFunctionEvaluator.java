package com.torneno.core.expr;

/**
 * Evaluates function calls.
 */
public interface PortableFunctionEvaluator {
}
