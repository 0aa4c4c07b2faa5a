package com.torneno.core.crypto;

/**
 * Supplies the cryptographer used for encrypted values.
 */
public interface CryptographerSupplier {
}
