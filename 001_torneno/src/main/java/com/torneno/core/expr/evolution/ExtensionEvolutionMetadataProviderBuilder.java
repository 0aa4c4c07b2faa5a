package com.torneno.core.expr.evolution;

import com.torneno.core.expr.rule.RuleRepository;

/**
 * Builds the evolution metadata of extensions from the rules of a repository.
 */
public class ExtensionEvolutionMetadataProviderBuilder {
    private final RuleRepository ruleRepository;

    public ExtensionEvolutionMetadataProviderBuilder(RuleRepository ruleRepository) {
        this.ruleRepository = ruleRepository;
    }
}
