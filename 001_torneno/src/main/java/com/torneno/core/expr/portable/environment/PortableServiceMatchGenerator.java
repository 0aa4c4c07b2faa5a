package com.torneno.core.expr.portable.environment;

/**
 * The service match generator of the minimal environment.
 */
public class PortableServiceMatchGenerator implements ServiceMatchGenerator {
}
