package com.torneno.core.expr.portable;

/**
 * A prepared bundle of evaluation resources.
 */
public interface PreparedBundle {
}
