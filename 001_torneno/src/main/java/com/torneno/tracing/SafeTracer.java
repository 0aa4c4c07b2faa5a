package com.torneno.tracing;

import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;

/**
 * The tracing that evaluation code may use: it reads the current trace and span, and tags the
 * current span, with string tags from a fixed set and with named numeric figures.
 */
public interface SafeTracer {

    /**
     * @return the id of the current trace and span, or null when there is none
     */
    String getTraceAndSpanId();

    /**
     * Sets a string tag on the current span.
     */
    void setTag(AllowedSailFrameworkStringTags tag, String value);

    /**
     * Sets a numeric tag on the current span.
     */
    void setTag(String tag, long value);
}
