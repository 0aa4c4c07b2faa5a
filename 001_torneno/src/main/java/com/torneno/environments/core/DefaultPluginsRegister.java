package com.torneno.environments.core;

import com.torneno.core.expr.PluginsRegister;

/**
 * The plug-in registry of the minimal environment, which registers no plug-ins.
 */
public class DefaultPluginsRegister implements PluginsRegister {
}
