package com.torneno.expr.server.environment;

import com.torneno.core.expr.portable.environment.CacheRuleProvider;

/**
 * The rule provider for rules that plug-in components define.
 */
public class PluginComponentRuleProvider implements CacheRuleProvider {
}
