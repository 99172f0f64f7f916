/*
 * Writes a boolean as the text true or false, taken from String.valueOf, and hands it to
 * StringSerializer as element content or as an attribute.
 */
package org.ixretia.uddi.client.serialization;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes xsd:boolean values.
 */
public final class BooleanSerializer {

    private BooleanSerializer() {
    }

    public static void serialize(TokenWriter dataWriter, boolean value, String namespace, String localName)
            throws MessageCreatingException {
        StringSerializer.serialize(dataWriter, String.valueOf(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, boolean value, String namespace, String localName)
            throws MessageCreatingException {
        StringSerializer.serializeAttribute(dataWriter, String.valueOf(value), namespace, localName);
    }

    public static void serializeAttribute(TokenWriter dataWriter, Boolean value, String namespace, String localName)
            throws MessageCreatingException {
        // A null Boolean writes nothing, so an unset optional attribute is left out of the element
        // rather than written empty.
        if (value != null) {
            serializeAttribute(dataWriter, value.booleanValue(), namespace, localName);
        }
    }
}
