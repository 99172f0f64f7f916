/*
 * Writes a long as an element or an attribute by turning it into decimal text and passing it to
 * StringSerializer.
 */
package org.ixretia.uddi.client.serialization;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes xsd:long values.
 */
public final class LongSerializer {

    private LongSerializer() {
    }

    public static void serialize(TokenWriter dataWriter, long value, String namespace, String localName)
            throws MessageCreatingException {
        // String.valueOf turns -5 into "-5". The value is primitive, so the element is always
        // written.
        StringSerializer.serialize(dataWriter, String.valueOf(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, long value, String namespace, String localName)
            throws MessageCreatingException {
        // The text is never null, so the attribute is always written, unlike a null string
        // attribute.
        StringSerializer.serializeAttribute(dataWriter, String.valueOf(value), namespace, localName);
    }
}
