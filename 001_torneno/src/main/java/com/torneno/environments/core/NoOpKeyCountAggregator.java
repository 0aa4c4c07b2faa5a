package com.torneno.environments.core;

/**
 * A key count aggregator that counts nothing, for environments that record no counts.
 */
public class NoOpKeyCountAggregator implements KeyCountAggregator {

    @Override
    public KeyCountAggregator count(String key) {
        return this;
    }
}
