/*
 * Keeps the builder it is given, whose only state is a rule repository.
 */
package com.torneno.core.expr.evolution;

/**
 * Evolution metadata of extensions.
 */
public class ExtensionEvolutionMetadataProvider {
    private final ExtensionEvolutionMetadataProviderBuilder builder;

    public ExtensionEvolutionMetadataProvider(ExtensionEvolutionMetadataProviderBuilder builder) {
        this.builder = builder;
    }
}
