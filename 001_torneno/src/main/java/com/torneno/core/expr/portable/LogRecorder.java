package com.torneno.core.expr.portable;

/**
 * Records evaluation log messages.
 */
public interface LogRecorder {
}
