package com.torneno.environments.core;

/**
 * Counts events for arbitrary string keys.
 */
public interface KeyCountAggregator {

    /**
     * Counts one event for the given key.
     *
     * @param key the key the event is counted for
     * @return this aggregator
     */
    KeyCountAggregator count(String key);
}
