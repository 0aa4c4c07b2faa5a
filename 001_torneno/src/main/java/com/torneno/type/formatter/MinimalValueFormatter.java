package com.torneno.type.formatter;

/**
 * The value formatter of the minimal environment.
 */
public class MinimalValueFormatter implements PortableValueFormatter {
}
