package com.torneno.environments.core;

import com.torneno.core.expr.portable.environment.ExecutorProvider;

/**
 * An executor provider that runs all work on the calling thread.
 */
public class SingleThreadedExecutorProvider implements ExecutorProvider {
}
