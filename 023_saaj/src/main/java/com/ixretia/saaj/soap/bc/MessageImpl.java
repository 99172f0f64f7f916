/*
 * Adapts the product's SAAJ message to the token-stream Message API. Reads and writes go straight
 * to the envelope elements of the SOAP part; the only state kept besides the message, part and
 * connection is the cached fault view. Readers get tokenizers or ElementPart views over elements,
 * and writers get ElementTokenWriter instances that add children in place. Helpers wrap
 * SOAPException in RuntimeWrappedException, and the public methods that declare checked exceptions
 * turn it into MessageProcessingException or IOException.
 */
package com.ixretia.saaj.soap.bc;

import com.garnetor.xml.Tokenizer2Writer;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.NameImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.SOAPPartImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessagePart;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.MultipleHeadersException;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A SOAP 1.1 message seen through the older Message API (headers, body and fault as token
 * streams), backed by the product's SAAJ message. Changes made through either API show in the
 * other.
 */
public class MessageImpl implements Message, ReleaseListener {

    /** Location of the envelope element in the element attribute and namespace methods. */
    public static final int LOCATION_ENVELOPE = 0;

    /** Location of the header element. */
    public static final int LOCATION_HEADER = 1;

    /** Location of the body element. */
    public static final int LOCATION_BODY = 2;

    /**
     * Attribute names in the SOAP 1.1 envelope namespace. They are returned by the getAttrQName
     * methods and used by enterHeader to write header properties.
     */
    public static final QName ENCODING_STYLE_ATTR_QNAME = new QName(Constants.SOAP11_ENVELOPE_NS, "encodingStyle");
    public static final QName MUST_UNDERSTAND_ATTR_QNAME = new QName(Constants.SOAP11_ENVELOPE_NS, "mustUnderstand");
    public static final QName ACTOR_ATTR_QNAME = new QName(Constants.SOAP11_ENVELOPE_NS, "actor");

    private WaspMessageFactory messageFactory;
    private InitializableWaspSoapMessageImpl message;
    /**
     * Set by every constructor and read by getEnvelope, which every helper goes through. By
     * contrast, message and connection may stay null.
     */
    private SOAPPartImpl soapPart;
    private Connection connection;
    /**
     * Cached fault view. getFault or createFault set it, and released clears it.
     */
    private FaultImpl fault;

    /**
     * Creates a new outgoing message of the factory, sent on the connection by send().
     */
    public MessageImpl(WaspMessageFactory messageFactory, Connection connection) {
        this.messageFactory = messageFactory;
        this.connection = connection;
        try {
            // The factory's message is cast to the product type, so the factory must produce
            // InitializableWaspSoapMessageImpl. A SOAPException is wrapped because this
            // constructor declares no checked exception.
            setMessage((InitializableWaspSoapMessageImpl) messageFactory.createMessage());
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Creates the view of the SAAJ message.
     */
    public MessageImpl(WaspMessageFactory messageFactory, InitializableWaspSoapMessageImpl message) {
        this.messageFactory = messageFactory;
        setMessage(message);
    }

    /**
     * Creates the view of a SOAP part alone; such a message cannot be sent.
     */
    public MessageImpl(SOAPPartImpl part) {
        // Leaves message and connection null, so getSOAPMessage returns null and send throws
        // IllegalStateException.
        this.soapPart = part;
    }

    private void setMessage(InitializableWaspSoapMessageImpl message) {
        this.message = message;
        this.soapPart = (SOAPPartImpl) message.getSOAPPart();
        message.setXmlRpcMessage(this);
    }

    /**
     * Returns the SAAJ message, or null for a view of a SOAP part alone.
     */
    public SOAPMessage getSOAPMessage() {
        return message;
    }

    /**
     * Makes the view of a fault element; the SOAP 1.2 message makes its own kind.
     */
    protected FaultImpl newFault(ReleaseListener listener, SOAPFaultImpl fault, boolean output) {
        return new FaultImpl(listener, fault, output);
    }

    /**
     * Drops the fault view when its element is released.
     */
    public void released(Object object) {
        // Compares by identity, so only the release of the exact element behind the cached view
        // clears it. The next getFault then builds a fresh view.
        if (fault != null && fault.getSOAPElement() == object) {
            fault = null;
        }
    }

    // headers

    public int getHeaderCount() {
        // Counts only element children of the header; text nodes such as whitespace between
        // headers do not count.
        return getHeaderElements().size();
    }

    public Tokenizer getHeader(int pos) {
        // A position outside 0 to count-1 gives null rather than an exception.
        SOAPElement header = getHeaderElement(pos);
        return header == null ? null : ((SOAPElementContent) header).getContent();
    }

    public Tokenizer getHeader(QName headerName) throws MultipleHeadersException {
        // Matches on both local name and namespace. No match gives null, and two matches throw
        // MultipleHeadersException.
        SOAPElement header = getHeaderElement(headerName);
        return header == null ? null : ((SOAPElementContent) header).getContent();
    }

    public MessagePart getHeaderAsPart(int pos) {
        SOAPElement header = getHeaderElement(pos);
        // The part is a view over the live element and holds no copy of it.
        return header == null ? null : new ElementPart(header);
    }

    public MessagePart getHeaderAsPart(QName headerName) throws MultipleHeadersException {
        SOAPElement header = getHeaderElement(headerName);
        return header == null ? null : new ElementPart(header);
    }

    public String getHeaderAsString(int pos) throws MessageProcessingException {
        SOAPElement header = getHeaderElement(pos);
        // The header is serialized by toXMLString, which can fail with MessageProcessingException.
        return header == null ? null : toXMLString(header);
    }

    public String getHeaderAsString(QName headerName) throws MessageProcessingException, MultipleHeadersException {
        SOAPElement header = getHeaderElement(headerName);
        return header == null ? null : toXMLString(header);
    }

    /**
     * Adds the element the tokenizer stands on as the last header.
     */
    public void addHeader(Tokenizer content) throws TokenizerException, IOException, MessageProcessingException {
        addHeader(content, -1);
    }

    /**
     * Adds the element the tokenizer stands on as the header at the position (-1 for the last).
     */
    public void addHeader(Tokenizer content, int pos) throws TokenizerException, IOException, MessageProcessingException {
        // The state is checked before newHeaderWriter runs, so a rejected call does not add an
        // empty header element.
        if (content.currentState() != Tokenizer.START_TOKEN) {
            throw new MessageProcessingException("The header tokenizer must stand on the start of the header element");
        }
        // newHeaderWriter turns pos, which counts header elements, into an index among all
        // children, and adds the header element when it is missing.
        Tokenizer2Writer.copy(content, newHeaderWriter(pos));
    }

    public void addHeader(QName headerName, Map properties, Tokenizer content) throws IOException {
        addHeader(headerName, properties, content, -1);
    }

    /**
     * Adds a header element of the name at the position (-1 for the last), with the
     * mustUnderstand, role and encodingStyle properties as attributes, holding what the
     * tokenizer gives.
     */
    public void addHeader(QName headerName, Map properties, Tokenizer content, int pos) throws IOException {
        // enterHeader opens the new element and writes its attributes. The copy then writes inside
        // it, and leave closes it.
        TokenWriter writer = enterHeader(headerName, properties, pos);
        if (content != null) {
            try {
                Tokenizer2Writer.copy(content, writer);
            } catch (TokenizerException e) {
                // TokenizerException is not an IOException, so it is rewrapped to fit this
                // method's throws clause.
                IOException ioe = new IOException(e.getMessage());
                ioe.initCause(e);
                throw ioe;
            }
        }
        writer.leave();
    }

    public void addHeader(QName headerName, Map properties, String content) throws IOException {
        addHeader(headerName, properties, content, -1);
    }

    /**
     * Adds a header element of the name at the position (-1 for the last), with the properties as
     * attributes, holding the text.
     */
    public void addHeader(QName headerName, Map properties, String content, int pos) throws IOException {
        TokenWriter writer = enterHeader(headerName, properties, pos);
        if (content != null) {
            // A null content leaves the header element empty.
            writer.writeContent(content);
        }
        writer.leave();
    }

    /**
     * Detaches the header; it is not recycled, so a tokenizer taken over it before (a header
     * processor reads its header after removing it) can still read it.
     */
    public void removeHeader(int pos) {
        // A position that holds no header does nothing.
        SOAPElement header = getHeaderElement(pos);
        if (header != null) {
            header.detachNode();
        }
    }

    public void removeHeader(QName headerName) throws MultipleHeadersException {
        SOAPElement header = getHeaderElement(headerName);
        if (header != null) {
            header.detachNode();
        }
    }

    // life cycle

    /**
     * Reads the envelope of a received message.
     */
    public void initInput() throws IOException, MessageProcessingException {
        try {
            // Only fetches the envelope, so a failure to get it is reported here as a
            // MessageProcessingException instead of later.
            getEnvelope();
        } catch (RuntimeWrappedException e) {
            throw new MessageProcessingException(e);
        }
    }

    public void initOutput() throws IOException {
        initOutput(false);
    }

    /**
     * Prepares an outgoing message; with needsBody the body is created when missing.
     */
    public void initOutput(boolean needsBody) throws IOException {
        SOAPEnvelope envelope = getEnvelope();
        if (needsBody) {
            ensureBody(envelope);
        }
    }

    public void initFault() throws IOException {
        initFault(false);
    }

    /**
     * Prepares an outgoing fault message; the body is created when missing.
     */
    public void initFault(boolean needsBody) throws IOException {
        // needsBody is ignored and the body is always ensured, since the fault added later goes
        // into it.
        ensureBody(getEnvelope());
    }

    /**
     * Returns the body for writing; its content is written after what it holds.
     */
    public MessagePart createBody() throws IOException {
        return new ElementPart(ensureBody(getEnvelope()));
    }

    /**
     * Returns the body filled with what the tokenizer gives: the element it stands on, or
     * everything up to the end of its document.
     */
    public MessagePart createBody(Tokenizer tokenizer) throws IOException, TokenizerException, MessageProcessingException {
        SOAPBody body = ensureBody(getEnvelope());
        // The writer has no position, so the copied content goes after any children the body
        // already has.
        Tokenizer2Writer.copy(tokenizer, new ElementTokenWriter(body));
        return new ElementPart(body);
    }

    public MessagePart getBody() throws MessageProcessingException {
        try {
            SOAPBody body = getEnvelope().getBody();
            // A message without a body gives null rather than an empty part.
            return body == null ? null : new ElementPart(body);
        } catch (SOAPException e) {
            throw new MessageProcessingException(e);
        } catch (RuntimeWrappedException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Writes the message to the output of the connection it was created for.
     */
    public void send() throws IOException {
        if (message == null || connection == null) {
            throw new IllegalStateException("The message has no connection to be sent on");
        }
        // A SOAPException while writing is rethrown as an IOException, and in that case the output
        // is not flushed.
        OutputMessage output = connection.getOutputMessage();
        try {
            message.writeTo(output);
        } catch (SOAPException e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
        output.flush();
    }

    // fault

    public Fault getFault() throws MessageProcessingException {
        // The view is built once and reused. A received fault is marked as input (false), while
        // createFault marks its view as output (true).
        if (fault == null) {
            try {
                SOAPBody body = getEnvelope().getBody();
                if (body != null && body.hasFault()) {
                    fault = newFault(this, (SOAPFaultImpl) body.getFault(), false);
                }
            } catch (SOAPException e) {
                throw new MessageProcessingException(e);
            } catch (RuntimeWrappedException e) {
                throw new MessageProcessingException(e);
            }
        }
        return fault;
    }

    public boolean isFault() throws MessageProcessingException {
        try {
            SOAPBody body = getEnvelope().getBody();
            return body != null && body.hasFault();
        } catch (SOAPException e) {
            throw new MessageProcessingException(e);
        } catch (RuntimeWrappedException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Adds a fault to the body and returns it.
     */
    public Fault createFault() throws IOException {
        try {
            SOAPBody body = ensureBody(getEnvelope());
            // The new view replaces the cached one, so a following getFault returns it.
            fault = newFault(this, (SOAPFaultImpl) body.addFault(), true);
            return fault;
        } catch (SOAPException e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }

    // envelope elements

    public String getElementAttribute(QName attributeName, int location) {
        // Reading never creates the header or body; a missing one gives null.
        SOAPElement element = getLocationElement(location, false);
        if (element == null) {
            return null;
        }
        return element.getAttributeValue(new NameImpl(attributeName.getLocalPart(), null, attributeName.getNamespaceURI()));
    }

    public void setElementAttribute(QName attributeName, String attributeValue, int location) {
        // Writing creates the header or body when it is missing. For example, setting an attribute
        // at LOCATION_HEADER on a message without a header adds one.
        SOAPElementImpl element = (SOAPElementImpl) getLocationElement(location, true);
        String ns = attributeName.getNamespaceURI();
        // A qualified attribute uses the prefix the element resolves for its namespace; an
        // unqualified one gets an empty prefix.
        String prefix = ns == null || ns.length() == 0 ? "" : element.getPrefixForNamespace(ns);
        try {
            element.addAttribute(new NameImpl(attributeName.getLocalPart(), prefix, ns), attributeValue);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public String getNamespace(String prefix, int location) {
        SOAPElement element = getLocationElement(location, false);
        return element == null ? null : element.getNamespaceURI(prefix);
    }

    public void setNamespace(String prefix, String namespace, int location) {
        try {
            // Like setElementAttribute, this creates the header or body when missing.
            getLocationElement(location, true).addNamespaceDeclaration(prefix, namespace);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Does nothing: the parts are views that hold nothing of their own.
     */
    public void releaseMessagePart(MessagePart part) {
    }

    public QName getAttrQNameEncodingStyle() {
        return ENCODING_STYLE_ATTR_QNAME;
    }

    public QName getAttrQNameMustUnderstand() {
        return MUST_UNDERSTAND_ATTR_QNAME;
    }

    public QName getAttrQNameRole() {
        return ACTOR_ATTR_QNAME;
    }

    // helpers

    private SOAPEnvelope getEnvelope() {
        // The checked SOAPException is wrapped so helpers can be called from methods with
        // different throws clauses. The public callers unwrap it where they declare a checked
        // exception.
        try {
            return soapPart.getEnvelope();
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private static SOAPBody ensureBody(SOAPEnvelope envelope) {
        try {
            SOAPBody body = envelope.getBody();
            return body != null ? body : envelope.addBody();
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private SOAPElement getLocationElement(int location, boolean create) {
        SOAPEnvelope envelope = getEnvelope();
        try {
            switch (location) {
                case LOCATION_ENVELOPE:
                    return envelope;
                case LOCATION_HEADER:
                    SOAPHeader header = envelope.getHeader();
                    // Header and body are added only when create is true; the envelope is returned
                    // as it is.
                    return header == null && create ? envelope.addHeader() : header;
                case LOCATION_BODY:
                    SOAPBody body = envelope.getBody();
                    return body == null && create ? envelope.addBody() : body;
                default:
                    throw new IllegalArgumentException("Unknown location " + location);
            }
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private List getHeaderElements() {
        List headers = new ArrayList();
        try {
            SOAPHeader header = getEnvelope().getHeader();
            if (header != null) {
                // A new list is built on each call, so positions always reflect the current
                // header. Only SOAPElement children are collected.
                for (Iterator i = header.getChildElements(); i.hasNext();) {
                    Object node = i.next();
                    if (node instanceof SOAPElement) {
                        headers.add(node);
                    }
                }
            }
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
        return headers;
    }

    private SOAPElement getHeaderElement(int pos) {
        List headers = getHeaderElements();
        return pos >= 0 && pos < headers.size() ? (SOAPElement) headers.get(pos) : null;
    }

    private SOAPElement getHeaderElement(QName headerName) throws MultipleHeadersException {
        SOAPElement found = null;
        for (Iterator i = getHeaderElements().iterator(); i.hasNext();) {
            SOAPElement header = (SOAPElement) i.next();
            String uri = header.getElementName().getURI();
            String ns = headerName.getNamespaceURI();
            // A null namespace on either side counts as empty, so an unqualified QName matches an
            // element with no URI. The scan goes on after a match so that duplicates are found.
            if (headerName.getLocalPart().equals(header.getElementName().getLocalName())
                    && (uri == null ? "" : uri).equals(ns == null ? "" : ns)) {
                if (found != null) {
                    throw new MultipleHeadersException("More than one header " + headerName);
                }
                found = header;
            }
        }
        return found;
    }

    /**
     * Returns a writer that adds header elements at the position among the headers (-1 appends).
     */
    private TokenWriter newHeaderWriter(int pos) {
        SOAPEnvelope envelope = getEnvelope();
        try {
            SOAPHeader header = envelope.getHeader();
            if (header == null) {
                header = envelope.addHeader();
            }
            // -1 makes the writer append after all existing children.
            int index = -1;
            if (pos >= 0) {
                // the position counts header elements; the writer inserts among all children
                SOAPElement before = getHeaderElement(pos);
                // A pos beyond the last header leaves index at -1, so the new header is appended.
                if (before != null) {
                    // Counts every child, text included, up to the target. For example, children
                    // [text, H0, text, H1] with pos 1 make H1 the target, and index becomes 3.
                    index = 0;
                    for (Iterator i = header.getChildElements(); i.hasNext(); index++) {
                        if (i.next() == before) {
                            break;
                        }
                    }
                }
            }
            return new ElementTokenWriter(header, index);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private TokenWriter enterHeader(QName headerName, Map properties, int pos) throws IOException {
        TokenWriter writer = newHeaderWriter(pos);
        writer.enter(headerName.getNamespaceURI(), headerName.getLocalPart());
        if (properties != null) {
            Object mustUnderstand = properties.get(Constants.MUST_UNDERSTAND_PROPERTY);
            if (mustUnderstand != null) {
                QName name = getAttrQNameMustUnderstand();
                // Written as "1" for Boolean.TRUE, "1" or "true", and as "0" for any other
                // non-null value; "yes" gives "0".
                writer.writeAttribute(name.getNamespaceURI(), name.getLocalPart(),
                        Boolean.TRUE.equals(mustUnderstand) || "1".equals(mustUnderstand) || "true".equals(mustUnderstand)
                                ? "1" : "0");
            }
            Object role = properties.get(Constants.ROLE_PROPERTY);
            if (role != null) {
                QName name = getAttrQNameRole();
                // The role is written as the SOAP 1.1 actor attribute.
                writer.writeAttribute(name.getNamespaceURI(), name.getLocalPart(), role.toString());
            }
            Object encodingStyle = properties.get(Constants.ENCODING_STYLE_PROPERTY);
            if (encodingStyle != null) {
                QName name = getAttrQNameEncodingStyle();
                writer.writeAttribute(name.getNamespaceURI(), name.getLocalPart(), encodingStyle.toString());
            }
        }
        return writer;
    }

    private static String toXMLString(SOAPElement element) throws MessageProcessingException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().newDocument();
            // Builds a namespace-aware DOM from the element's tokenizer, then serializes it with
            // an identity transformer and no XML declaration. Any failure on the way becomes a
            // MessageProcessingException.
            Element dom = TokenizerWrapper.getDOMRepresentation(((SOAPElementContent) element).getContent(), document);
            StringWriter writer = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("omit-xml-declaration", "yes");
            transformer.transform(new DOMSource(dom), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * A part backed by an element: read with a tokenizer standing on the element, written by
     * appending children to it.
     */
    private static class ElementPart implements MessagePart {
        private SOAPElement element;

        ElementPart(SOAPElement element) {
            this.element = element;
        }

        public Tokenizer getTokenizer() throws IOException {
            // Each call returns the element's content tokenizer, while the writer below appends
            // children after the existing ones.
            return ((SOAPElementContent) element).getContent();
        }

        public TokenWriter getContentTokenWriter() throws IOException {
            return new ElementTokenWriter(element);
        }
    }
}
