package com.torneno.core.expr.portable.content;

/**
 * Reads versions of content objects.
 */
public interface PortableContentVersionService {
}
