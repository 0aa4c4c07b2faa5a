package com.torneno.environments.core;

import com.torneno.core.crypto.CryptographerSupplier;

/**
 * A cryptographer supplier that leaves values unencrypted.
 */
public class NonEncryptingCryptographerSupplier implements CryptographerSupplier {
}
