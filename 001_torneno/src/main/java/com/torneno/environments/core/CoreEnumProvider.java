package com.torneno.environments.core;

import com.torneno.core.expr.portable.environment.EnumProvider;

/**
 * The enumeration provider of the minimal environment.
 */
public class CoreEnumProvider implements EnumProvider {
}
