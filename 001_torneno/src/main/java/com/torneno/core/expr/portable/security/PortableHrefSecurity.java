package com.torneno.core.expr.portable.security;

/**
 * Decides which links an expression may produce.
 */
@FunctionalInterface
public interface PortableHrefSecurity {
    boolean isAllowed(String uri);
}
