/*
 * Parses xsd:long text into a long after trimming surrounding whitespace, and faults on malformed
 * text.
 */
package org.ixretia.uddi.client.serialization;

import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads xsd:long values.
 */
public final class LongDeserializer {

    private LongDeserializer() {
    }

    public static long deserialize(String value) throws MessageProcessingException {
        try {
            // Trimming lets " 42 " parse as 42. Null becomes "", which parseLong rejects, so null
            // faults as well.
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new MessageProcessingException("Invalid long value '" + value + "'", e);
        }
    }
}
