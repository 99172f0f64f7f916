/*
 * Wraps an incoming SOAP message that carries reliable-messaging headers on the receiving side.
 * The constructor parses the envelope header and turns each recognised Sequence,
 * SequenceAcknowledgement or AckRequested element into a header object, which it registers through
 * addHeader. The static isWsrm check lets callers decide beforehand whether a message needs this
 * wrapper. The owning one-way sequence is either set directly or looked up lazily from the
 * module's input registry by sequenceId. handle passes the message on to its invocation.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.provider.header.AckRequestedHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.header.Header;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceHeader;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

public class DestinationMessage extends WSRMMessage {
    static final long serialVersionUID = 8017627363612533565L;
    private final static Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.provider.DestinationMessage");
    

    public DestinationMessage() {}

    /**
     * Parsing happens during construction, so a malformed reliable-messaging header surfaces here
     * as WSRMSerializationException rather than later.
     */
    public DestinationMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder, Policy policy, Invocation invocation) throws WSRMSerializationException, SOAPException {
	super(soapMessage, contextHolder, policy, invocation);

	SOAPEnvelope envelope = soapMessage.getSOAPPart().getEnvelope();
	parse(envelope, envelope.getHeader());
    }

    /**
     * Clones the underlying message while holding its monitor, so the copy is not taken in the
     * middle of other code that also synchronizes on soapMessage. The message must be a
     * WaspInternalSOAPMessage, or the cast throws ClassCastException.
     */
    public WaspSOAPMessage syndicate() {
	WaspSOAPMessage clone = null;
	synchronized (soapMessage) {
	    clone = (WaspSOAPMessage)((WaspInternalSOAPMessage)soapMessage).clone();
	}
	return clone;
    }

    /**
     * Keeps sequenceId in step with the sequence object; passing null clears both.
     */
    public void setSequence(IOneWaySequence sequence) {
	this.sequence = sequence;
	sequenceId = sequence==null?null:sequence.getID();
    }

    public void setMessageNumber(long messageNumber) {
	this.messageNumber = messageNumber;
    }

    /**
     * When no sequence is held, it is resolved from the input registry by sequenceId and cached. A
     * SequenceException is logged and the method returns null, so callers must handle a missing
     * sequence.
     */
    public synchronized IOneWaySequence getSequence() {
	if (sequence == null) {
	    try {
		sequence = Module.getInputRegistry().getSequence(sequenceId);
	    } catch (SequenceException e) {
		log.error("Exception while getting the input sequence " + sequenceId + " from the registry", e);
	    }
	}
	return sequence;
    }

    /**
     * Returns true as soon as any direct header child is one of the three reliable-messaging
     * elements; returns false for a message with no header or only other headers.
     */
    public final static boolean isWsrm(SOAPMessage soapMessage) throws SOAPException {
	SOAPHeader header = soapMessage.getSOAPPart().getEnvelope().getHeader();
	if (header != null) {
	    Iterator iterator = header.getChildElements();

	    while (iterator.hasNext()) {
		Node node = (Node)iterator.next();

		if (node instanceof SOAPElement) {
		    SOAPElement headerElement = (SOAPElement)node;

		    if (isWSRMHeaderElement(headerElement)) {
			return true;
		    }
		}
	    }
	}

	return false;
    }

    /**
     * Both the namespace and the local name must match. For example, a Sequence element in another
     * namespace returns false at the first test.
     */
    private final static boolean isWSRMHeaderElement(SOAPElement headerElement) {
	Name name = headerElement.getElementName();

	if (!name.getURI().equals("http://schemas.xmlsoap.org/ws/2005/02/rm")) {
	    return false;
	}

	String headerElementName = name.getLocalName();
	if (headerElementName.equals("Sequence")) {
	    return true;
	}

	if (headerElementName.equals("SequenceAcknowledgement")) {
	    return true;
	}

	if (headerElementName.equals("AckRequested")) {
	    return true;
	}

	return false;
    }

    /**
     * An absent header leaves the message with no reliable-messaging headers and raises no error.
     */
    private final void parse(SOAPEnvelope envelope, SOAPHeader header) throws WSRMSerializationException, SOAPException {
	if (header != null) {
	    // collect the header elements first, then build the WSRM headers from the snapshot
	    ArrayList headers = new ArrayList();
	    Iterator iterator = header.getChildElements();
	    while (iterator.hasNext()) {
		Node node = (Node)iterator.next();
		if (node instanceof SOAPElement) {
		    SOAPElement headerElement = (SOAPElement)node;
		    headers.add(headerElement);
		}
	    }

	    Iterator headerIterator = headers.iterator();
	    while(headerIterator.hasNext()) {
		Node node = (Node)headerIterator.next();
		if (node instanceof SOAPElement) {
		    SOAPElement headerElement = (SOAPElement)node;
		    // Elements of other types yield null and are skipped, so unrelated headers such as
		    // security or addressing pass through unparsed.
		    Header h = DestinationMessage.constructWSRMHeaderElement(envelope, headerElement);
		    if (h != null) {
			addHeader(h);
		    }
		}
	    }
	}


    }

    private final static Header constructWSRMHeaderElement(SOAPEnvelope envelope, SOAPElement headerElement) throws WSRMSerializationException, SOAPException {
	Name name = headerElement.getElementName();
	QName headerElementName = new QName(name.getURI(), name.getLocalName());

	if (headerElementName.equals(SequenceHeader.NAME)) {
	    return new SequenceHeader(envelope, headerElement);
	} else if (headerElementName.equals(SequenceAcknowledgementHeader.NAME)) {
	    return new SequenceAcknowledgementHeader(envelope, headerElement);
	} else if (headerElementName.equals(AckRequestedHeader.NAME)) {
	    return new AckRequestedHeader(envelope, headerElement);
	}
	
	return null;
    }

    public Externalizable getMetadata() {
	return null;
    }

    public String toString() {
	// Produces text such as DestinationMessage[id - 5], where id is the sequence id and 5 is the
	// message number.
	return new StringBuffer(32).append("DestinationMessage[").append(sequenceId).append(" - ").append(messageNumber).append(']').toString();
    }

    public void handle() throws Exception {
	getInvocation().deliver(this);
    }

    /**
     * Requires exactly one matching child. Zero matches throw, and so does a second match.
     */
    protected static SOAPElement _getOneChildElement(SOAPElement element, Name name) throws WSRMSerializationException {
 	Iterator iter = element.getChildElements(name);
 	if (!iter.hasNext()) {
 	    throw new WSRMSerializationException("The received message has no " + name + " element within its " + element.getElementName() + " parent element!!", null);
 	}
 	SOAPElement childElement = (SOAPElement)iter.next();
 	if (iter.hasNext()) {
 	    throw new WSRMSerializationException("The received message has no " + name + " element within its " + element.getElementName() + " parent element!!", null);
 	}
 	return childElement;
    }


    /**
     * Like _getOneChildElement, but treats the element as optional: it returns null when there is
     * no match and still throws on a second match.
     */
    protected static SOAPElement _getUpOneChildElement(SOAPElement element, Name name) throws WSRMSerializationException {
 	Iterator iter = element.getChildElements(name);
 	if (!iter.hasNext()) {
 	    return null;
 	}
 	SOAPElement childElement = (SOAPElement)iter.next();
 	if (iter.hasNext()) {
 	    throw new WSRMSerializationException("The received message has no " + name + " element within its " + element.getElementName() + " parent element!!", null);
 	}
 	return childElement;
    }
}
