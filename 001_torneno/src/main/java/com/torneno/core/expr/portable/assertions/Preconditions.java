package com.torneno.core.expr.portable.assertions;

/**
 * Argument checks that fail fast with a message naming the argument.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @param reference the argument to check
     * @param name      the argument's name, used in the exception message
     * @return the reference, when it is not null
     * @throws NullPointerException "name must not be null" when the reference is null
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return reference;
    }
}
