package com.torneno.core.crypto;

/**
 * Provides the service that encrypts and decrypts strings.
 */
public interface EncryptionStringServiceProvider {
}
