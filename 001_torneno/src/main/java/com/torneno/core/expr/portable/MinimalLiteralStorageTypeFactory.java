package com.torneno.core.expr.portable;

/**
 * The literal storage type factory of the minimal environment.
 */
public class MinimalLiteralStorageTypeFactory implements PortableLiteralStorageTypeFactory {
}
