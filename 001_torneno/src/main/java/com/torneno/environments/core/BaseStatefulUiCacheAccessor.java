package com.torneno.environments.core;

import com.torneno.core.expr.portable.environment.StatefulUiCacheAccessor;

/**
 * The stateful interface cache accessor of the minimal environment.
 */
public class BaseStatefulUiCacheAccessor implements StatefulUiCacheAccessor {
}
