/*
 * Copies a DOM element and its subtree into the token writer, recursing element by element. Only
 * the outermost element can be written under a name the caller gives; its descendants, and the
 * root when no name is given, keep their own namespace and local name.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM element (the xsd:any content of a structure) as it is.
 */
public final class ElementSerializer {

    private ElementSerializer() {
    }

    /**
     * @param namespace with localName, the name to write the element under; empty keeps its own
     */
    public static void serialize(TokenWriter dataWriter, Element value, String namespace, String localName)
            throws MessageCreatingException {
        if (value == null) {
            return;
        }
        try {
            // With no local name the namespace is dropped too, so write falls back to the
            // element's own name.
            write(dataWriter, value, localName == null || localName.length() == 0 ? null : namespace, localName);
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    private static void write(TokenWriter dataWriter, Element element, String namespace, String localName)
            throws IOException {
        if (localName == null || localName.length() == 0) {
            namespace = element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
            // Elements made without namespace support have no local name, so the tag name stands
            // in.
            localName = element.getLocalName() == null ? element.getTagName() : element.getLocalName();
        }
        dataWriter.enter(namespace, localName);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            String name = attr.getLocalName() == null ? attr.getName() : attr.getLocalName();
            String uri = attr.getNamespaceURI();
            // Namespace declarations are not copied as attributes; other attributes keep their
            // namespace, and those with none are written with an empty one.
            if ("http://www.w3.org/2000/xmlns/".equals(uri) || name.startsWith("xmlns")) {
                continue;
            }
            dataWriter.writeAttribute(uri == null ? "" : uri, name, attr.getValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Children get null names, so they always keep their own.
                write(dataWriter, (Element) child, null, null);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                dataWriter.writeContent(child.getNodeValue());
            }
        }
        dataWriter.leave();
    }
}
