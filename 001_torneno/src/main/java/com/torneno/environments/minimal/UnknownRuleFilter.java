package com.torneno.environments.minimal;

import com.torneno.core.expr.portable.environment.CacheRuleProvider;

/**
 * The rule provider entry that filters out unknown rules.
 */
public class UnknownRuleFilter implements CacheRuleProvider {
}
