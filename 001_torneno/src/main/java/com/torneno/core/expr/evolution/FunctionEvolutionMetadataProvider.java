/*
 * Combines two sources of function metadata: a built-in provider, made from a function repository
 * and a version chain, and an extension provider, made from a builder over a rule repository. Both
 * are fixed at construction.
 */
package com.torneno.core.expr.evolution;

/**
 * Evolution metadata of all functions: the built-in ones and the extensions.
 */
public class FunctionEvolutionMetadataProvider {
    private final BuiltInFunctionEvolutionMetadataProvider builtInFunctionEvolutionMetadataProvider;
    private final ExtensionEvolutionMetadataProvider extensionEvolutionMetadataProvider;

    public FunctionEvolutionMetadataProvider(BuiltInFunctionEvolutionMetadataProvider builtInFunctionEvolutionMetadataProvider,
            ExtensionEvolutionMetadataProvider extensionEvolutionMetadataProvider) {
        this.builtInFunctionEvolutionMetadataProvider = builtInFunctionEvolutionMetadataProvider;
        this.extensionEvolutionMetadataProvider = extensionEvolutionMetadataProvider;
    }
}
