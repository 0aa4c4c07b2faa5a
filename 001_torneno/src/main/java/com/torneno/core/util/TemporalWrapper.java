package com.torneno.core.util;

/**
 * The clock that evaluation timing reads: wall-clock milliseconds and a monotonic nanosecond
 * counter. Code takes one instead of calling {@link System} so that a caller can supply its own
 * clock.
 */
public interface TemporalWrapper {

    /**
     * The system clock: {@link System#currentTimeMillis()} and {@link System#nanoTime()}.
     */
    TemporalWrapper DEFAULT = new TemporalWrapper() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        @Override
        public long nanoTime() {
            return System.nanoTime();
        }
    };

    /**
     * @return the wall-clock time in milliseconds since the epoch
     */
    long currentTimeMillis();

    /**
     * @return a monotonic time in nanoseconds, meaningful only as a difference from another reading
     */
    long nanoTime();
}
