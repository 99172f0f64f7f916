package org.garnetor.xmlrpc.encoding;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.w3c.dom.Element;

/**
 * Writes values of one encoding style (e.g. SOAP encoding) as XML.
 */
public interface EncodingTokenWriter {

    /**
     * Initializes the writer from its configuration.
     *
     * @param conf the configuration
     */
    public void init(Configurable conf);

    /**
     * Sets the encoding style the writer marks its output with.
     *
     * @param encodingURI the encoding style URI
     * @throws NoSuchEncodingException if the writer does not support it
     */
    public void setEncoding(String encodingURI) throws NoSuchEncodingException;

    /**
     * Starts writing into the body of the given message.
     *
     * @param message the message
     * @throws MessageCreatingException if the body cannot be created
     */
    public void setMessage(Message message) throws MessageCreatingException;

    /**
     * Starts writing through the given XML writer.
     *
     * @param writer the XML writer
     */
    public void setTokenWriter(TokenWriter writer);

    /**
     * Writes out everything written so far.
     *
     * @throws IOException if writing fails
     */
    public void flush() throws IOException;

    /**
     * Writes a simple value.
     *
     * @param name the element name
     * @param type the schema type, or null
     * @param value the text of the value
     * @param arrayPos the position in an array, or null
     * @param id the ID of a multi-referenced value, or null
     * @throws MessageCreatingException if writing fails
     */
    public void writePrimitive(QName name, QName type, String value, int[] arrayPos, String id)
            throws MessageCreatingException;

    /**
     * Writes a QName value.
     *
     * @param name the element name
     * @param type the schema type, or null
     * @param value the value
     * @param arrayPos the position in an array, or null
     * @param id the ID of a multi-referenced value, or null
     * @throws MessageCreatingException if writing fails
     */
    public void writeQName(QName name, QName type, QName value, int[] arrayPos, String id)
            throws MessageCreatingException;

    /**
     * Writes a nil value.
     *
     * @param name the element name
     * @param arrayPos the position in an array, or null
     * @throws MessageCreatingException if writing fails
     */
    public void writeNil(QName name, int[] arrayPos) throws MessageCreatingException;

    /**
     * Starts a structure; its members follow and {@link #writeStructureEnd} closes it.
     *
     * @param name the element name
     * @param type the schema type, or null
     * @param arrayPos the position in an array, or null
     * @param id the ID of a multi-referenced value, or null
     * @throws MessageCreatingException if writing fails
     */
    public void writeStructureStart(QName name, QName type, int[] arrayPos, String id)
            throws MessageCreatingException;

    /**
     * Ends the current structure.
     *
     * @throws MessageCreatingException if writing fails
     */
    public void writeStructureEnd() throws MessageCreatingException;

    /**
     * Starts an array; its items follow and {@link #writeArrayEnd} closes it.
     *
     * @param name the element name
     * @param type the item type
     * @param dimensions the array dimensions
     * @param arrayPos the position in an enclosing array, or null
     * @param id the ID of a multi-referenced value, or null
     * @throws MessageCreatingException if writing fails
     */
    public void writeArrayStart(QName name, QName type, int[] dimensions, int[] arrayPos, String id)
            throws MessageCreatingException;

    /**
     * Ends the current array.
     *
     * @throws MessageCreatingException if writing fails
     */
    public void writeArrayEnd() throws MessageCreatingException;

    /**
     * Writes a reference to a multi-referenced value.
     *
     * @param name the element name
     * @param arrayPos the position in an array, or null
     * @param idref the ID of the referenced value
     * @throws MessageCreatingException if writing fails
     */
    public void writeReference(QName name, int[] arrayPos, String idref) throws MessageCreatingException;

    /**
     * Writes a reference whose target is given in an attribute of the given name, e.g. to an
     * attachment.
     *
     * @param referenceNamespaceURI namespace of the reference attribute
     * @param referenceLocalName local name of the reference attribute
     * @param name the element name
     * @param arrayPos the position in an array, or null
     * @param idref the reference target
     * @throws MessageCreatingException if writing fails
     */
    public void writeSoapReference(String referenceNamespaceURI, String referenceLocalName, QName name,
            int[] arrayPos, String idref) throws MessageCreatingException;

    /**
     * Writes a DOM element as it is.
     *
     * @param element the element
     * @throws MessageCreatingException if writing fails
     */
    public void writeElement(Element element) throws MessageCreatingException;

    /**
     * Declares a prefix for a namespace on the current element.
     *
     * @param prefix the prefix
     * @param namespaceURI the namespace URI
     * @throws MessageCreatingException if writing fails
     */
    public void setPrefixForNamespace(String prefix, String namespaceURI) throws MessageCreatingException;
}
