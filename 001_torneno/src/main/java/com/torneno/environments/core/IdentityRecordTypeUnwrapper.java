package com.torneno.environments.core;

/**
 * A record type unwrapper that hands record types back as they are.
 */
public class IdentityRecordTypeUnwrapper {
}
