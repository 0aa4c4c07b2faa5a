package com.torneno.environments.core;

import com.torneno.core.crypto.EncryptionStringServiceProvider;

/**
 * The string encryption service provider of the minimal environment.
 */
public class BaseEncryptionServiceProvider implements EncryptionStringServiceProvider {
}
