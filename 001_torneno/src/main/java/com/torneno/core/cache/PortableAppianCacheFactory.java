package com.torneno.core.cache;

/**
 * Creates the caches that evaluation uses.
 */
public interface PortableAppianCacheFactory {
}
