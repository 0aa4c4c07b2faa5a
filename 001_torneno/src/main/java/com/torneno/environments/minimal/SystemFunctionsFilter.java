package com.torneno.environments.minimal;

import com.torneno.core.expr.portable.environment.CacheRuleProvider;

/**
 * The rule provider entry that excludes system rules provided by the providers before it.
 */
public class SystemFunctionsFilter implements CacheRuleProvider {
}
