package org.garnetor.xml;

import java.io.IOException;

/**
 * Streaming XML output: elements are opened with enter(), given attributes, content and children,
 * and closed with leave(). Namespace prefixes are declared as needed.
 */
public interface TokenWriter {

    /**
     * Writes out anything buffered.
     */
    public void flush() throws IOException;

    /**
     * Opens a new element with the given namespace and local name.
     */
    public void enter(String namespace, String name) throws IOException, IllegalStateException;

    /**
     * Adds an attribute to the element just opened.
     */
    public void writeAttribute(String namespace, String name, String value)
        throws IOException, IllegalStateException;

    /**
     * Adds an attribute in the xml namespace (xml:lang, xml:space ...) to the element just opened.
     */
    public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException;

    /**
     * Writes character content inside the current element.
     */
    public void writeContent(String content) throws IOException, IllegalStateException;

    /**
     * Closes the current element.
     */
    public void leave() throws IOException, IllegalStateException;

    /**
     * Returns the prefix bound to the namespace, declaring a new one on the current element when
     * none is in scope.
     */
    public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException;

    /**
     * Binds the prefix to the namespace on the current element.
     */
    public void setPrefixForNamespace(String prefix, String namespace)
        throws IOException, IllegalStateException;
}
