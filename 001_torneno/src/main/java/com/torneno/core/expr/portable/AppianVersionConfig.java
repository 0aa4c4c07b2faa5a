package com.torneno.core.expr.portable;

/**
 * The version configuration of the running product.
 */
public interface AppianVersionConfig {
}
