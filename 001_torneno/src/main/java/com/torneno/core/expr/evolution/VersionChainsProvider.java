package com.torneno.core.expr.evolution;

/**
 * The chains of versions that functions and rules evolve along.
 */
public enum VersionChainsProvider {
    DEFAULT_FUNCTIONS_VERSION_CHAINS,
    DEFAULT_RULES_VERSION_CHAINS
}
