package com.torneno.type.formatter;

/**
 * Formats values for display.
 */
public interface PortableValueFormatter {
}
