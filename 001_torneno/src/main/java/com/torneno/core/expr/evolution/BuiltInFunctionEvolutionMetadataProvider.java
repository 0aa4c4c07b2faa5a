/*
 * Keeps the function repository and version chain it is given for built-in function metadata; both
 * are set once at construction.
 */
package com.torneno.core.expr.evolution;

import com.torneno.core.expr.portable.repository.FunctionRepository;

/**
 * Evolution metadata of the built-in functions.
 */
public class BuiltInFunctionEvolutionMetadataProvider {
    private final FunctionRepository functionRepository;
    private final VersionChainsProvider versionChainsProvider;

    /**
     * Either version chain constant is accepted here.
     */
    public BuiltInFunctionEvolutionMetadataProvider(FunctionRepository functionRepository, VersionChainsProvider versionChainsProvider) {
        this.functionRepository = functionRepository;
        this.versionChainsProvider = versionChainsProvider;
    }
}
