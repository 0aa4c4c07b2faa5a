package com.torneno.core.expr.portable;

/**
 * Provides the uuid of the current user.
 */
public interface UserUuidProvider {
}
