/*
 * Writes strings as simple elements or as attributes on a TokenWriter, and rethrows any
 * IOException as MessageCreatingException.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes strings as elements and attributes.
 */
public final class StringSerializer {

    private StringSerializer() {
    }

    /**
     * Writes &lt;localName&gt;value&lt;/localName&gt;.
     */
    public static void serialize(TokenWriter dataWriter, String value, String namespace, String localName)
            throws MessageCreatingException {
        try {
            dataWriter.enter(namespace, localName);
            // A null value still produces an empty element, because enter and leave run
            // regardless.
            if (value != null) {
                dataWriter.writeContent(value);
            }
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes the attribute; the xml namespace gives an xml: attribute (xml:lang).
     */
    public static void serializeAttribute(TokenWriter dataWriter, String value, String namespace, String localName)
            throws MessageCreatingException {
        // A null attribute value writes no attribute at all, unlike the element form.
        if (value == null) {
            return;
        }
        try {
            // An attribute in the XML namespace goes through writeXmlAttribute, so lang becomes
            // xml:lang. Every other attribute is written with its own namespace.
            if (SerializationSupport.XML_NS.equals(namespace)) {
                dataWriter.writeXmlAttribute(localName, value);
            } else {
                dataWriter.writeAttribute(namespace, localName, value);
            }
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }
}
