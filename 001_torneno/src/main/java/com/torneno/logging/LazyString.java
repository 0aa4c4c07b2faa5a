package com.torneno.logging;

import java.util.function.Supplier;

/**
 * A log argument whose text is built only when it is formatted: {@link #toString()} runs the
 * supplier, each time it is called.
 */
public final class LazyString {

    private final Supplier<String> supplier;

    private LazyString(final Supplier<String> supplier) {
        this.supplier = supplier;
    }

    public static LazyString lazyString(final Supplier<String> supplier) {
        return new LazyString(supplier);
    }

    @Override
    public String toString() {
        return supplier.get();
    }
}
