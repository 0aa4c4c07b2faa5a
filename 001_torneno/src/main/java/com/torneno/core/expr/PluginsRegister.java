package com.torneno.core.expr;

/**
 * Registry of the plug-ins available to evaluation.
 */
public interface PluginsRegister {
}
