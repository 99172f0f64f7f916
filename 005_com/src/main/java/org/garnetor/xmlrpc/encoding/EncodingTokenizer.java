package org.garnetor.xmlrpc.encoding;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads values of one encoding style (e.g. SOAP encoding) from XML as a stream of the tokens
 * defined in {@link EncodingToken}.
 */
public interface EncodingTokenizer extends EncodingToken {

    /**
     * Initializes the tokenizer from its configuration.
     *
     * @param conf the configuration
     */
    public void init(Configurable conf);

    /**
     * Starts reading the body of the given message.
     *
     * @param message the message
     * @param encodingId the serialization ID used for nested encodings
     * @throws MessageProcessingException if the message cannot be read
     */
    public void setInputMessage(Message message, String encodingId) throws MessageProcessingException;

    /**
     * Starts reading from the given XML tokenizer, which stands on the first element.
     *
     * @param parser the XML tokenizer
     * @param encodingId the serialization ID used for nested encodings
     * @throws MessageProcessingException if the input cannot be read
     */
    public void setInput(Tokenizer parser, String encodingId) throws MessageProcessingException;

    /**
     * Moves to the next token and returns its code.
     *
     * @return the token code
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int next() throws MessageProcessingException;

    /**
     * Moves to the next token and returns its code, with the content of an unknown element
     * already classified.
     *
     * @return the token code
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int nextToken() throws MessageProcessingException;

    /**
     * Returns the current element as a DOM element.
     *
     * @param doc the document the element is created in
     * @return the element
     * @throws MessageProcessingException if the XML cannot be read
     */
    public Element getElementTokenValue(Document doc) throws MessageProcessingException;

    /**
     * Moves to the next element and returns it as a DOM element.
     *
     * @param doc the document the element is created in
     * @return the element
     * @throws MessageProcessingException if the XML cannot be read
     */
    public Element nextAsElement(Document doc) throws MessageProcessingException;

    /**
     * Returns the code of the current token.
     *
     * @return the token code
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int getCurrentToken() throws MessageProcessingException;

    /**
     * Returns the local name of the current element.
     *
     * @return the local name
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getTokenName() throws MessageProcessingException;

    /**
     * Returns the namespace URI of the current element.
     *
     * @return the namespace URI
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getTokenNamespaceURI() throws MessageProcessingException;

    /**
     * Returns the local name of the type of the current element.
     *
     * @return the type local name, or null when the element carries no type
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getTokenTypeName() throws MessageProcessingException;

    /**
     * Returns the namespace URI of the type of the current element.
     *
     * @return the type namespace URI
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getTokenTypeNamespaceURI() throws MessageProcessingException;

    /**
     * Returns the dimensions of the current array.
     *
     * @return the dimensions
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int[] getArrayDimensions() throws MessageProcessingException;

    /**
     * Returns the offset of the current (partially transmitted) array.
     *
     * @return the offset in each dimension
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int[] getArrayOffset() throws MessageProcessingException;

    /**
     * Returns the position of the current array item.
     *
     * @param expectedDimensions the number of dimensions of the array
     * @return the position, or null when the item carries none
     * @throws MessageProcessingException if the XML cannot be read
     */
    public int[] getArrayPosition(int expectedDimensions) throws MessageProcessingException;

    /**
     * Returns the text of the current simple value.
     *
     * @return the text
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getPrimitiveTokenValue() throws MessageProcessingException;

    /**
     * Returns the ID of the current element.
     *
     * @return the ID, or null
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getID() throws MessageProcessingException;

    /**
     * Returns the target of the current reference.
     *
     * @return the reference URL
     * @throws MessageProcessingException if the XML cannot be read
     */
    public String getReference() throws MessageProcessingException;

    /**
     * Converts a prefixed name into a QName using the namespaces in scope.
     *
     * @param qname the prefixed name
     * @return the QName
     */
    public QName convertToQName(String qname);
}
