package com.torneno.environments.core;

import com.torneno.core.cache.PortableAppianCacheFactory;

/**
 * A cache factory that provides no caches.
 */
public class EmptyAppianCacheFactory implements PortableAppianCacheFactory {
}
