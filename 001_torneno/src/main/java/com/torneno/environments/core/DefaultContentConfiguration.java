package com.torneno.environments.core;

import com.torneno.core.configuration.ContentConfiguration;

/**
 * The content configuration of the minimal environment.
 */
public class DefaultContentConfiguration implements ContentConfiguration {
}
