package com.torneno.environments.core;

import com.torneno.core.expr.TypeTransformer;

/**
 * A type transformer that leaves types as they are.
 */
public class PassthroughTypeTransformer implements TypeTransformer {
}
