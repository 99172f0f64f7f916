package org.ixretia.uddi.client.serialization;

import java.util.Map;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes one registry structure as an element of the given name.
 */
public interface Serializer {

    /**
     * @param dataWriter where the element goes
     * @param data the structure
     * @param namespace namespace of the element
     * @param localName local name of the element
     * @param mapping serialization mapping: SerializationMappingKey to SerializationMappingValue,
     *                for the extension structures that stand in for the declared ones
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException;
}
