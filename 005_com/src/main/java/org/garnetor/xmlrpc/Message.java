package org.garnetor.xmlrpc;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * A protocol message (for example a SOAP envelope) seen as headers, a body and possibly a fault,
 * each readable and writable as XML.
 */
public interface Message {

    /**
     * Returns the number of headers of the message.
     */
    public int getHeaderCount();

    /**
     * Returns a tokenizer over a header, or null when there is no such header.
     */
    public Tokenizer getHeader(int pos);

    /**
     * Returns a tokenizer over a header, or null when there is no such header.
     */
    public Tokenizer getHeader(QName headerName) throws MultipleHeadersException;

    /**
     * Returns a header as a message part, or null when there is no such header.
     */
    public MessagePart getHeaderAsPart(int pos);

    /**
     * Returns a header as a message part, or null when there is no such header.
     */
    public MessagePart getHeaderAsPart(QName headerName) throws MultipleHeadersException;

    /**
     * Returns a header as XML text, or null when there is no such header.
     */
    public String getHeaderAsString(int pos) throws MessageProcessingException;

    /**
     * Returns a header as XML text, or null when there is no such header.
     */
    public String getHeaderAsString(QName headerName)
            throws MessageProcessingException, MultipleHeadersException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(Tokenizer content)
            throws TokenizerException, IOException, MessageProcessingException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(Tokenizer content, int pos)
            throws TokenizerException, IOException, MessageProcessingException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(QName headerName, Map properties, Tokenizer content) throws IOException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(QName headerName, Map properties, Tokenizer content, int pos)
            throws IOException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(QName headerName, Map properties, String content) throws IOException;

    /**
     * Adds a header to the message; a position, when given, says where it goes among the headers.
     */
    public void addHeader(QName headerName, Map properties, String content, int pos)
            throws IOException;

    /**
     * Removes a header from the message.
     */
    public void removeHeader(int pos);

    /**
     * Removes a header from the message.
     */
    public void removeHeader(QName headerName) throws MultipleHeadersException;

    /**
     * Prepares the message for reading.
     */
    public void initInput() throws IOException, MessageProcessingException;

    /**
     * Prepares the message for writing a normal response or request.
     */
    public void initOutput() throws IOException;

    /**
     * Prepares the message for writing a normal response or request.
     */
    public void initOutput(boolean needsBody) throws IOException;

    /**
     * Prepares the message for writing a fault.
     */
    public void initFault() throws IOException;

    /**
     * Prepares the message for writing a fault.
     */
    public void initFault(boolean needsBody) throws IOException;

    /**
     * Creates the body of the message, empty or filled from the given tokenizer.
     */
    public MessagePart createBody() throws IOException;

    /**
     * Creates the body of the message, empty or filled from the given tokenizer.
     */
    public MessagePart createBody(Tokenizer tokenizer)
            throws IOException, TokenizerException, MessageProcessingException;

    /**
     * Returns the body of the message.
     */
    public MessagePart getBody() throws MessageProcessingException;

    /**
     * Sends the message.
     */
    public void send() throws IOException;

    /**
     * Returns the fault carried by the message.
     */
    public Fault getFault() throws MessageProcessingException;

    /**
     * Tells whether the message carries a fault.
     */
    public boolean isFault() throws MessageProcessingException;

    /**
     * Creates the fault of the message.
     */
    public Fault createFault() throws IOException;

    /**
     * Returns an attribute of the envelope element at the given location (e.g. envelope, header or body).
     */
    public String getElementAttribute(QName attributeName, int location);

    /**
     * Sets an attribute of the envelope element at the given location (e.g. envelope, header or body).
     */
    public void setElementAttribute(QName attributeName, String attributeValue, int location);

    /**
     * Returns the namespace declared for a prefix on the element at the given location.
     */
    public String getNamespace(String prefix, int location);

    /**
     * Declares a namespace for a prefix on the element at the given location.
     */
    public void setNamespace(String prefix, String namespace, int location);

    /**
     * Gives back a message part that is no longer used.
     */
    public void releaseMessagePart(MessagePart part);

    /**
     * Returns the name of the encodingStyle attribute of the protocol version of the message.
     */
    public QName getAttrQNameEncodingStyle();

    /**
     * Returns the name of the mustUnderstand attribute of the protocol version of the message.
     */
    public QName getAttrQNameMustUnderstand();

    /**
     * Returns the name of the role (actor) attribute of the protocol version of the message.
     */
    public QName getAttrQNameRole();
}
