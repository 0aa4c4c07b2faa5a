package com.torneno.environments.core;

import com.torneno.core.expr.portable.UserUuidProvider;

/**
 * The user uuid provider of the minimal environment.
 */
public class BaseUserUuidProvider implements UserUuidProvider {
}
