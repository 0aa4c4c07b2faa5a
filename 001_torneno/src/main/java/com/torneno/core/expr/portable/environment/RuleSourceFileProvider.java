package com.torneno.core.expr.portable.environment;

/**
 * A rule provider whose rules come from files.
 */
public interface RuleSourceFileProvider {
}
