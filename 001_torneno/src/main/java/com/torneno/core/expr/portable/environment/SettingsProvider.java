package com.torneno.core.expr.portable.environment;

import com.torneno.core.configuration.PortableSailConfiguration;

/**
 * Supplies the settings that evaluation reads.
 */
public interface SettingsProvider {

    /**
     * @return the current evaluation settings
     */
    PortableSailConfiguration getSailConfiguration();
}
