/*
 * Supplies the content configuration on request; as a functional interface, a lambda or method
 * reference can implement it.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.configuration.ContentConfiguration;

/**
 * Provides the content configuration.
 */
@FunctionalInterface
public interface ContentConfigurationProvider {
    ContentConfiguration getContentConfiguration();
}
