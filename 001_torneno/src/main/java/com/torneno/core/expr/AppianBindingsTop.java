package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;

import java.util.HashMap;
import java.util.Map;

/**
 * The top bindings of an evaluation: the named values its caller puts in before it starts.
 */
public class AppianBindingsTop implements AppianBindings {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Binds a value to a name, replacing any value already bound to it.
     */
    public void put(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public int size() {
        return values.size();
    }
}
