package com.torneno.core.expr.portable;

import com.torneno.expr.lor.CompositeLiteralObjectReferenceResolver;

/**
 * The literal object reference factory of the minimal environment.
 */
public class MinimalLiteralObjectReferenceFactory implements PortableLiteralObjectReferenceFactory {
    private final CompositeLiteralObjectReferenceResolver resolver;

    public MinimalLiteralObjectReferenceFactory(CompositeLiteralObjectReferenceResolver resolver) {
        this.resolver = resolver;
    }
}
