/*
 * Keeps a ReferenceProperties element as a TokenizerSource and gives it value semantics.
 * setContent accepts a TokenizerSource or wraps the node of a DOMSource. equals and hashCode both
 * go through getNode, which unwraps a Document to its root element. Because the content is
 * transient, serialization writes the node as XML text and reading parses that text back into a
 * new DOM.
 */
package org.ixretia.wasp.addressing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.garnetor.xml.TokenizerSource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The ReferenceProperties element of an endpoint reference (OASIS WS-Addressing), kept as XML.
 * Two instances are equal when their XML is equal.
 */
public class ReferenceProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient because the source itself is not serialized; writeObject and readObject carry it
     * as an XML string instead.
     */
    private transient TokenizerSource content;

    /**
     * Creates empty reference properties.
     */
    public ReferenceProperties() {
    }

    /**
     * Sets the ReferenceProperties element; a source that is not a TokenizerSource is taken by
     * its DOM node.
     */
    public void setContent(Source source) {
        if (source == null || source instanceof TokenizerSource) {
            // A null source clears the content, since casting null succeeds.
            content = (TokenizerSource) source;
        } else if (source instanceof DOMSource) {
            content = new TokenizerSource();
            // Only the DOMSource's node is kept, so any system id it carried is dropped.
            content.setNode(((DOMSource) source).getNode());
        } else {
            throw new IllegalArgumentException("Unsupported source " + source.getClass().getName());
        }
    }

    /**
     * Returns the ReferenceProperties element, or null.
     */
    public Source getContent() {
        return content;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReferenceProperties)) {
            return false;
        }
        Node a = getNode();
        Node b = ((ReferenceProperties) obj).getNode();
        // Two empty instances are equal, but an empty one never equals one with content.
        if (a == null || b == null) {
            return a == b;
        }
        return a.isEqualNode(b);
    }

    public int hashCode() {
        Node node = getNode();
        // Hashing only the local name stays consistent with isEqualNode, because equal nodes share
        // a local name. A node without a local name, as a non-namespace-aware parser builds,
        // hashes to 0.
        if (node == null || node.getLocalName() == null) {
            return 0;
        }
        return node.getLocalName().hashCode();
    }

    private Node getNode() {
        if (content == null) {
            return null;
        }
        Node node = content.getNode();
        // A whole document and its root element therefore compare and hash alike.
        if (node instanceof Document) {
            node = ((Document) node).getDocumentElement();
        }
        return node;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Node node = getNode();
        if (node == null) {
            // The null marker lets readObject tell empty content apart from an element.
            out.writeObject(null);
            return;
        }
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(writer));
            out.writeObject(writer.toString());
        } catch (Exception e) {
            throw new IOException("Cannot write ReferenceProperties: " + e);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String xml = (String) in.readObject();
        if (xml != null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace awareness gives the parsed element a local name, so hashCode after
                // deserializing matches hashCode before.
                factory.setNamespaceAware(true);
                Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                content = new TokenizerSource();
                content.setNode(document.getDocumentElement());
            } catch (Exception e) {
                throw new IOException("Cannot read ReferenceProperties: " + e);
            }
        }
    }
}
