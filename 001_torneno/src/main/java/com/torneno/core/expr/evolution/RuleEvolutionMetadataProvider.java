/*
 * Keeps the rule repository and version chain it is given, both fixed at construction.
 */
package com.torneno.core.expr.evolution;

import com.torneno.core.expr.rule.RuleRepository;

/**
 * Evolution metadata of rules.
 */
public class RuleEvolutionMetadataProvider {
    private final RuleRepository ruleRepository;
    private final VersionChainsProvider versionChainsProvider;

    /**
     * The chain may be either enum constant; nothing here picks one.
     */
    public RuleEvolutionMetadataProvider(RuleRepository ruleRepository, VersionChainsProvider versionChainsProvider) {
        this.ruleRepository = ruleRepository;
        this.versionChainsProvider = versionChainsProvider;
    }
}
