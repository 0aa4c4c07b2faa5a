package com.torneno.debugger.minimal;

import com.torneno.debugger.DebuggerService;

/**
 * A debugger service that does nothing.
 */
public class NoOpDebuggerService implements DebuggerService {
}
