package com.torneno.expr.lor;

import java.util.List;

/**
 * Resolves literal object references through the resolvers it is given, in order.
 */
public class CompositeLiteralObjectReferenceResolver {
    private final List<?> resolvers;

    public CompositeLiteralObjectReferenceResolver(List<?> resolvers) {
        this.resolvers = resolvers;
    }
}
