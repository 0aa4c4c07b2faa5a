package com.torneno.common.monitoring;

/**
 * The memory pressure monitor of the JVM heap.
 */
public class HeapSpaceMonitor implements MemoryPressureComponentMonitor {
}
