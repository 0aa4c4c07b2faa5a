/*
 * Bundles a provider of function evolution metadata and a provider of rule evolution metadata into
 * one object, with both set once by the constructor and held in final fields.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;

/**
 * The evolution metadata of functions and of rules.
 */
public class EvolutionMetadataProviders {
    private final FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider;
    private final RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider;

    /**
     * Stores both arguments as given, without a null check, so either provider may end up null.
     */
    public EvolutionMetadataProviders(FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider,
            RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider) {
        this.functionEvolutionMetadataProvider = functionEvolutionMetadataProvider;
        this.ruleEvolutionMetadataProvider = ruleEvolutionMetadataProvider;
    }
}
