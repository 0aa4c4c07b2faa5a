package com.torneno.tracing;

import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;

/**
 * A tracer for running without tracing: there is never a current trace, and tags are dropped.
 */
public final class NoOpSafeTracer implements SafeTracer {

    public static final NoOpSafeTracer INSTANCE = new NoOpSafeTracer();

    private NoOpSafeTracer() {
    }

    @Override
    public String getTraceAndSpanId() {
        return null;
    }

    @Override
    public void setTag(AllowedSailFrameworkStringTags tag, String value) {
        // dropped
    }

    @Override
    public void setTag(String tag, long value) {
        // dropped
    }
}
