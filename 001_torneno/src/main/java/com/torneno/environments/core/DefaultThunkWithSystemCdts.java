package com.torneno.environments.core;

import com.torneno.core.expr.portable.Thunk;

/**
 * The default thunk, holding the system data types.
 */
public class DefaultThunkWithSystemCdts implements Thunk {
}
