package com.torneno.core.expr;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The cache hits and misses of one literal object reference during one evaluation, identified by
 * the reference's key.
 */
public class LiteralObjectReferenceMetrics {

    private final String referenceKey;
    private final AtomicLong cacheHits = new AtomicLong();
    private final AtomicLong cacheMisses = new AtomicLong();

    LiteralObjectReferenceMetrics(String referenceKey) {
        this.referenceKey = referenceKey;
    }

    void recordCacheAccess(boolean hit) {
        (hit ? cacheHits : cacheMisses).incrementAndGet();
    }

    Snapshot snapshot() {
        return new Snapshot(referenceKey, cacheHits.get(), cacheMisses.get());
    }

    /**
     * The counts of one literal object reference at one moment.
     */
    public static final class Snapshot {
        private final String referenceKey;
        private final long cacheHits;
        private final long cacheMisses;

        private Snapshot(String referenceKey, long cacheHits, long cacheMisses) {
            this.referenceKey = referenceKey;
            this.cacheHits = cacheHits;
            this.cacheMisses = cacheMisses;
        }

        public String getReferenceKey() {
            return referenceKey;
        }

        public long getCacheHits() {
            return cacheHits;
        }

        public long getCacheMisses() {
            return cacheMisses;
        }
    }
}
