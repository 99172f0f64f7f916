/*
 * Writes an int as its decimal text from String.valueOf, through StringSerializer as element
 * content or attribute.
 */
package org.ixretia.uddi.client.serialization;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes xsd:int values.
 */
public final class IntegerSerializer {

    private IntegerSerializer() {
    }

    public static void serialize(TokenWriter dataWriter, int value, String namespace, String localName)
            throws MessageCreatingException {
        StringSerializer.serialize(dataWriter, String.valueOf(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, int value, String namespace, String localName)
            throws MessageCreatingException {
        StringSerializer.serializeAttribute(dataWriter, String.valueOf(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, Integer value, String namespace, String localName)
            throws MessageCreatingException {
        // A null Integer writes no attribute, so an unset optional value is left out.
        if (value != null) {
            serializeAttribute(dataWriter, value.intValue(), namespace, localName);
        }
    }
}
