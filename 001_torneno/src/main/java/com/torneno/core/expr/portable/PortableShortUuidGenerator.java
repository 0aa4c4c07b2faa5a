package com.torneno.core.expr.portable;

import com.torneno.core.expr.portable.environment.ShortUuidGenerator;

import java.util.UUID;

/**
 * Short uuids made of the first 8 hexadecimal characters of a random UUID, for example
 * "3f2a9c1e". They never contain a colon, which is the form the es-id sanity check accepts.
 */
public class PortableShortUuidGenerator implements ShortUuidGenerator {

    private static final int SHORT_UUID_LENGTH = 8;

    @Override
    public String getShortUuid() {
        // The first group of a random UUID's text form is exactly 8 hex characters.
        return UUID.randomUUID().toString().substring(0, SHORT_UUID_LENGTH);
    }
}
