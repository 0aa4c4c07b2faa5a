package com.torneno.core.expr.rule;

/**
 * Looks up the rules that expressions call.
 */
public interface RuleRepository {
}
