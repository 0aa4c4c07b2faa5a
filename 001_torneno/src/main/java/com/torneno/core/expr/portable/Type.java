package com.torneno.core.expr.portable;

/**
 * A data type, known by its id.
 */
public final class Type {
    private final Long id;

    private Type(Long id) {
        this.id = id;
    }

    /**
     * @param id the type's id
     * @return the type with that id
     */
    public static Type getType(Long id) {
        return new Type(id);
    }
}
