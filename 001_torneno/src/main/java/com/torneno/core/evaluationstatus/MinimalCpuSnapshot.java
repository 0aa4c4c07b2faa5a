/*
 * Captures, when constructed, how much user-mode CPU time the evaluation's thread has used since
 * its status was created, in whole milliseconds.
 */
package com.torneno.core.evaluationstatus;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public class MinimalCpuSnapshot extends ESCpuSnapshot {
    private static final long NANOS_PER_MS = 1_000_000L;

    private final long cpuUsageTimeMs;

    public MinimalCpuSnapshot(EvaluationStatus st, long timestampMs) {
        super(st, timestampMs);
        final ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        final long currentCpuTimeNanos = bean.getThreadUserTime(st.getThreadId());
        // Integer division truncates toward zero, so 2,999,999 ns gives 2 ms.
        this.cpuUsageTimeMs = (currentCpuTimeNanos - st.getStartCpuTimeNanos()) / NANOS_PER_MS;
    }

    public long getCpuUsageTimeMs() {
        return this.cpuUsageTimeMs;
    }
}
