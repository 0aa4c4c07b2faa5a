package com.torneno.environments.core;

import com.torneno.core.expr.portable.environment.CacheRuleProvider;

/**
 * The rule provider of the minimal environment for rules kept in memory.
 */
public class MapBackedCachedRuleProvider implements CacheRuleProvider {
}
