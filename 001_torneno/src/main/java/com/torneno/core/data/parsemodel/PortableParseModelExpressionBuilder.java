package com.torneno.core.data.parsemodel;

/**
 * Builds expressions from a parse model.
 */
public interface PortableParseModelExpressionBuilder {
}
