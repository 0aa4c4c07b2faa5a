/*
 * Checks that a PeriodicKeyCountAggregator registered in a Spring context starts a named timer
 * thread on refresh, records counts through its recorder on a later poll, and reads its period
 * supplier at least twice. Closing the context stops the thread.
 */
package com.torneno.environments.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PeriodicKeyCountAggregatorTest {

    /**
     * The thread name embeds the aggregator name passed at construction, "periodic".
     */
    private static final String TIMER_THREAD = "PeriodicKeyCountAggregator[periodic] Aggregator";

    private static boolean timerThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(TIMER_THREAD));
    }

    @Test
    void containerStartsTimerThatRecordsEachPollAndStopsItOnClose() throws Exception {
        Map<String, Long> recorded = new ConcurrentHashMap<>();
        AtomicInteger periodReads = new AtomicInteger();
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The period supplier counts its own reads. What its 0 result stands for is not asserted.
        context.registerBean(PeriodicKeyCountAggregator.class,
                () -> new PeriodicKeyCountAggregator("periodic", recorded::put, () -> {
                    periodReads.incrementAndGet();
                    return 0;
                }));
        context.refresh();
        try {
            // The timer thread already exists right after refresh.
            assertTrue(timerThreadAlive());
            context.getBean(PeriodicKeyCountAggregator.class).count("a").count("a").count("b");
            // Polls for up to 90 seconds until both keys reach the recorder.
            long deadline = System.currentTimeMillis() + 90_000;
            while (recorded.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(Map.of("a", 2L, "b", 1L), recorded);
            assertTrue(periodReads.get() >= 2);
        } finally {
            context.close();
        }
        // The thread need not stop at the instant close returns, so its exit is awaited for up to
        // five seconds.
        long deadline = System.currentTimeMillis() + 5_000;
        while (timerThreadAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(timerThreadAlive());
    }
}
