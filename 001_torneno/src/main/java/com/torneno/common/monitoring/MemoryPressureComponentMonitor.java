package com.torneno.common.monitoring;

/**
 * Watches one component for memory pressure.
 */
public interface MemoryPressureComponentMonitor {
}
