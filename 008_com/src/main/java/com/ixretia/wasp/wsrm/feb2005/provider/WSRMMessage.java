/*
 * Holds one WS-RM message with its SOAP message, policy, invocation, context holder and the WS-RM
 * headers attached to it; subclasses supply the wire form (syndicate) and the processing (handle).
 * Headers are grouped by QName in a map guarded by the map's own monitor, and the SOAP message is
 * guarded by its own monitor both when it is stored and when it is cloned for serialization.
 * writeExternal and readExternal stream the fields in one fixed order, with the SOAP message
 * carried as a byte array from a serializer that all instances share. After reading, the
 * invocation's message factory is reset from the restored SOAP message.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.provider.header.Header;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.soapmessage.SoapMessageSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

public abstract class WSRMMessage implements Message {
    static final long serialVersionUID = 8017627363612533565L;

    protected long messageNumber;
    protected Policy policy;
    protected WaspSOAPMessage soapMessage;
    private boolean last;
    private boolean fault;
    private Invocation invocation;
    private ContextHolder contextHolder;
    protected IOneWaySequence sequence;
    protected String sequenceId;

    public boolean isNotWsrmMessage;

    /**
     * Maps a header QName to a Set of Header objects with that name, so size() counts distinct
     * names, not headers.
     */
    protected HashMap headers = new HashMap();

    /**
     * One serializer is shared by every instance, for both storing and loading SOAP messages.
     */
    private static final SoapMessageSerializer messageSerializer = new SoapMessageSerializer();

    protected WSRMMessage() {
    }

    /**
     * The cast to WaspInternalSOAPMessage means any other WaspSOAPMessage fails here with a
     * ClassCastException.
     */
    protected WSRMMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder, Policy policy, Invocation invocation) throws SOAPException {
        this.policy = policy;
        this.invocation = invocation;
        this.contextHolder = contextHolder;
        // Locks the same monitor that soapMessage2ByteArray takes, so the fault check and a
        // concurrent clone do not interleave on this SOAP message.
        synchronized (soapMessage) {
            this.soapMessage = soapMessage;
            this.fault = ((WaspInternalSOAPMessage)soapMessage).hasFault(null);
        }
    }

    public long getMessageNumber() {
        return messageNumber;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public Policy getPolicy() {
        return policy;
    }

    public ContextHolder getContextHolder() {
        return contextHolder;
    }

    public abstract WaspSOAPMessage syndicate() throws SOAPException;

    public Invocation getInvocation() {
        return invocation;
    }

    /**
     * A header whose Set already holds an equal Header is not added a second time; other headers
     * with the same name accumulate in that Set.
     */
    public void addHeader(Header header) {
        QName name = header.getName();
        Set headers;
        synchronized (this.headers) {
            headers = (Set)this.headers.get(name);
            if (headers == null) {
                headers = new HashSet();
                this.headers.put(name, headers);
            }
            headers.add(header);
        }
    }

    /**
     * Returns one header of that name, taken from the Set's iterator, so with several headers of
     * one name the choice follows HashSet order; returns null when none was added.
     */
    public Header getHeader(QName name) {
        Set headers;
        synchronized (this.headers) {
            headers = (Set)this.headers.get(name);
            if (headers != null) {
                for (Iterator i = headers.iterator(); i.hasNext(); ) {
                    return (Header)i.next();
                }
            }
        }
        return null;
     }

    /**
     * Returns a new array of all headers of that name, or null (not an empty array) when the name
     * was never added.
     */
    public Header[] getHeaders(QName name) {
        Set headers;
        synchronized (this.headers) {
            headers = (Set)this.headers.get(name);
            if (headers != null) {
                return (Header[])headers.toArray(new Header[headers.size()]);
            }
        }
        return null;
    }

    public abstract void handle() throws Exception;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isFault() {
        return fault;
    }

    /**
     * After readExternal this factory is the one taken from the restored SOAP message.
     */
    public javax.xml.soap.MessageFactory getMessageFactory() {
        return invocation.messageFactory;
    }

    // If there is any header set, it implies it coudn't
    // belong to a non-WSRM sequence
    public boolean isWsrm() {
        return headers.size() != 0;
    }

    /**
     * True only when exactly one header name is present, that name is
     * SequenceAcknowledgementHeader.NAME, and the SOAPAction is the acknowledgement action URI;
     * several acknowledgement headers under that one name still count as one.
     */
    public boolean isOnlyAck() {
        String actionUri = soapMessage.getSOAPAction();
        if (headers.size() == 1 &&
            headers.get(SequenceAcknowledgementHeader.NAME) != null &&
            actionUri != null &&
            actionUri.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/SequenceAcknowledgement")) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return "WSRMMessage[" + sequenceId + " - " + messageNumber + ']';
    }

    // Deserialization support
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads the fields in the exact order writeExternal writes them; any change to one side
        // must be mirrored on the other. The sequence field and isNotWsrmMessage are not in the
        // stream and keep their defaults after reading.
        messageNumber = in.readLong();
        policy = (Policy)in.readObject();
        last = in.readBoolean();
        fault = in.readBoolean();
        // The stored object is read as an Invocation and its getInvocation() result is kept.
        invocation = ((Invocation)in.readObject()).getInvocation();
        contextHolder = (ContextHolder)in.readObject();
        headers = (HashMap)in.readObject();
        sequenceId = (String)in.readObject();
        // The SOAP message is rebuilt before the factory step below, which needs it to obtain the
        // factory.
        soapMessage = byteArray2SOAPMessage((byte[])in.readObject());
        javax.xml.soap.MessageFactory messageFactory = soapMessage.getMessageFactory();
        invocation.setMessageFactory(messageFactory);
    }

    // Serialization support
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(messageNumber);
        out.writeObject(policy);
        out.writeBoolean(last);
        out.writeBoolean(fault);
        out.writeObject(invocation);
        out.writeObject(contextHolder);
        out.writeObject(headers);
        out.writeObject(sequenceId);
        out.writeObject(soapMessage2ByteArray(soapMessage));
    }

    /**
     * Serializes a clone rather than the live message, so the lock is held only for the copy and
     * not during the slower store call.
     */
    private final byte[] soapMessage2ByteArray(WaspSOAPMessage soapMessage) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        WaspSOAPMessage clonedMessage;
        synchronized (soapMessage) {
            // The clone is taken while holding the SOAP message's lock. The serializer then works on
            // the copy.
            clonedMessage = (WaspSOAPMessage)soapMessage.clone();
        }
        messageSerializer.store(clonedMessage, outputStream);
        outputStream.close();
        return outputStream.toByteArray();
    }

    private final WaspSOAPMessage byteArray2SOAPMessage(byte[] array) throws IOException {
        return messageSerializer.load(new ByteArrayInputStream(array));
    }
}
