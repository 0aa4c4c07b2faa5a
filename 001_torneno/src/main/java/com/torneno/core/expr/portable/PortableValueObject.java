package com.torneno.core.expr.portable;

/**
 * The value object of the minimal environment.
 */
public class PortableValueObject implements ValueObject {
}
