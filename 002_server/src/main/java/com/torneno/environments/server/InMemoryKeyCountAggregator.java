package com.torneno.environments.server;

import com.torneno.environments.core.KeyCountAggregator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts events for arbitrary string keys in memory using a concurrent hash map. This can be
 * subclassed to provide methods to consume the counts (to record them in some way).
 * <p>
 * The count is done in a way that is both atomic (event counts will not be lost and incrementing
 * a count for a key that is concurrently being consumed is safe) and also non-blocking.
 * The side-effect of this lockless implementation is that relative ordering of change callbacks is
 * not guaranteed but this is an acceptable compromise for this implementation as all changes will
 * still be consumed.
 */
public class InMemoryKeyCountAggregator implements KeyCountAggregator {

    /**
     * Static logger, shared by every instance; loggedName tells the instances apart in the
     * messages.
     */
    private static final Logger LOG = LoggerFactory.getLogger(InMemoryKeyCountAggregator.class);

    protected final String loggedName;
    private final ConcurrentHashMap<String, LongAdder> callCountsByMetric = new ConcurrentHashMap<>();

    public InMemoryKeyCountAggregator(String beanName) {
        loggedName = getClass().getSimpleName() + "[" + beanName + "]";
    }

    @Override
    public KeyCountAggregator count(String key) {
        // Entries are never removed, so a key keeps one adder. Increments that race with consume
        // land in that adder and are picked up by a later consume.
        LongAdder count = callCountsByMetric.computeIfAbsent(key, k -> new LongAdder());
        count.increment();
        return this;
    }

    protected final void consume(BiConsumer<String, Long> consumer) {
        int count = 0;
        for (Map.Entry<String, LongAdder> entry : callCountsByMetric.entrySet()) {
            LongAdder adder = entry.getValue();
            // Resets while reading, so each consume hands over only what has accumulated since the
            // previous one.
            long callCount = adder.sumThenReset();

            // Keys with no events since the last consume are not passed to the consumer.
            if (callCount > 0) {
                String key = entry.getKey();
                try {
                    consumer.accept(key, callCount);
                    count += 1;
                } catch (Exception e) {
                    // Puts the count back so it is retried on the next consume, merged with any
                    // newer increments.
                    adder.add(callCount);
                    LOG.warn(loggedName + ": Exception occurred consuming count for key " + key, e);
                }
            }
        }

        // Number of keys recorded successfully, not number of events.
        LOG.info(loggedName + ": Consumed " + count + " keys");
    }

}
