package com.torneno.debugger;

/**
 * The expression debugger.
 */
public interface DebuggerService {
}
