package com.torneno.core.expr;

import com.torneno.environments.core.KeyCountAggregator;

/**
 * Counts function calls as product metrics into a key count aggregator.
 */
public class FunctionCallProductMetricServiceImpl {

    private final KeyCountAggregator keyCountAggregator;

    public FunctionCallProductMetricServiceImpl(KeyCountAggregator keyCountAggregator) {
        this.keyCountAggregator = keyCountAggregator;
    }
}
