package org.ixretia.uddi.client.util;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;

/**
 * The token writer the structures are written through: it passes everything on to the wrapped
 * writer and leaves out empty content, so an element without text is written empty.
 */
public class UDDITokenWriter implements TokenWriter {

    private final TokenWriter writer;

    public UDDITokenWriter(TokenWriter writer) {
        // a writer already wrapped is not wrapped twice
        this.writer = writer instanceof UDDITokenWriter ? ((UDDITokenWriter) writer).writer : writer;
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void enter(String namespace, String name) throws IOException, IllegalStateException {
        writer.enter(namespace, name);
    }

    public void writeAttribute(String namespace, String name, String value)
            throws IOException, IllegalStateException {
        if (value != null) {
            writer.writeAttribute(namespace, name, value);
        }
    }

    public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException {
        if (value != null) {
            writer.writeXmlAttribute(name, value);
        }
    }

    public void writeContent(String content) throws IOException, IllegalStateException {
        if (content != null && content.length() > 0) {
            writer.writeContent(content);
        }
    }

    public void leave() throws IOException, IllegalStateException {
        writer.leave();
    }

    public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException {
        return writer.getPrefixForNamespace(namespace);
    }

    public void setPrefixForNamespace(String prefix, String namespace)
            throws IOException, IllegalStateException {
        writer.setPrefixForNamespace(prefix, namespace);
    }
}
