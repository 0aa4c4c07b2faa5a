package com.torneno.environments.core;

import com.torneno.core.expr.portable.LogRecorder;

/**
 * The log recorder of the minimal environment.
 */
public class DefaultLogRecorder implements LogRecorder {
}
