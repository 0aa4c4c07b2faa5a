/*
 * Checks that InMemoryKeyCountAggregator hands accumulated per-key counts to a recorder on each
 * consume, then starts over. A key whose recorder call throws keeps its count for the next
 * consume, while the other keys are still recorded.
 */
package com.torneno.environments.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InMemoryKeyCountAggregatorTest {

    private final InMemoryKeyCountAggregator aggregator = new InMemoryKeyCountAggregator("test");

    /**
     * Drains the aggregator into a fresh map, one put per key.
     */
    private Map<String, Long> consume() {
        Map<String, Long> counts = new HashMap<>();
        aggregator.consume(counts::put);
        return counts;
    }

    @Test
    void consumeHandsOverOnlyCountsSinceThePreviousOne() {
        // count returns the aggregator itself, so calls chain.
        assertSame(aggregator, aggregator.count("a").count("b").count("a"));
        assertEquals(Map.of("a", 2L, "b", 1L), consume());
        // A second consume with no counts in between finds nothing.
        assertEquals(Map.of(), consume());
        aggregator.count("b");
        assertEquals(Map.of("b", 1L), consume());
    }

    @Test
    void failedKeyKeepsItsCountForTheNextConsume() {
        aggregator.count("a").count("a").count("b");
        Map<String, Long> recorded = new HashMap<>();
        // The recorder fails only for "a". consume returns normally, and "b" is still recorded.
        aggregator.consume((key, count) -> {
            if (key.equals("a")) {
                throw new IllegalStateException("recorder down");
            }
            recorded.put(key, count);
        });
        assertEquals(Map.of("b", 1L), recorded);
        aggregator.count("a");
        // The two kept counts for "a" plus the new one give 3.
        assertEquals(Map.of("a", 3L), consume());
    }
}
