package com.torneno.core.expr.portable.environment;

/**
 * A source of rules that the rule repository consults, in the order it is given them.
 */
public interface CacheRuleProvider {
}
