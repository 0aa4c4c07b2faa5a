package com.torneno.core.configuration;

/**
 * Configuration of content.
 */
public interface ContentConfiguration {
}
