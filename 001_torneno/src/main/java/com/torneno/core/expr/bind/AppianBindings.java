package com.torneno.core.expr.bind;

/**
 * Named values that an evaluation can read.
 */
public interface AppianBindings {

    /**
     * @return the number of named values
     */
    int size();
}
