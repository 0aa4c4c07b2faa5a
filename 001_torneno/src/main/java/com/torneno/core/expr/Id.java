package com.torneno.core.expr;

import java.util.Objects;

/**
 * The identifier of a rule: its name. Two ids with the same name are equal.
 */
public final class Id {

    private final String name;

    public Id(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Id && Objects.equals(name, ((Id) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
