package com.torneno.core.expr.monitoring;

/**
 * The service that would collect stack frames for logging; this one collects none.
 */
public class NoOpStackFramesForLoggingService {
}
