/*
 * Represents a sender-side reliable message bound to a sequence by ID. Its externalizable metadata
 * holds a correlation ID and a one-way flag. The headers are kept apart from the SOAP message, and
 * `syndicate` produces a clone with all of them serialized for sending. `handle` sends through the
 * invocation and then reschedules the message in the store for resending, either for a client
 * invocation or for a non-anonymous one. Metadata and sequence ID survive externalization, and the
 * sequence object is looked up again by ID when needed.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.provider.header.Header;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * <code>SourceMessage</code> is representation of <code>WSRMMessage</code>
 * according to its sequence on the sender side.
 */
public class SourceMessage extends WSRMMessage {

    /**
     * A fixed serialVersionUID keeps stored instances compatible with this class's serialized
     * form.
     */
    static final long serialVersionUID = -7535159505306575942L;

    /**
     * Cached syndicated SOAP message; cleared whenever a header is added.
     */
    private SOAPMessage cachedMessage;

    /**
     * Created by the sequence constructor; after the no-argument constructor it stays null until
     * `readExternal`, so `setOneWay` before then throws NullPointerException.
     */
    private SourceMessageMetadata metadata;    

    private static final Category log = Category.getCategory(SourceMessage.class.getName());


    public SourceMessage() {
    }

    /**
     * Creates <code>SourceMessage</code> according to given <code>sequence</code>.
     */    
    public SourceMessage(WaspSOAPMessage soapMessage,
                         ContextHolder contextHolder,
                         Policy policy,
                         Invocation invocation,
                         IOneWaySequence sequence,
                         String correlationId) throws SOAPException {
        super(soapMessage, contextHolder, policy, invocation);
        this.sequence = sequence;
        // The ID is kept next to the reference so `getSequence` can look the sequence up again
        // when the reference is null.
        this.sequenceId = sequence == null ? null : sequence.getID();
        this.metadata = new SourceMessageMetadata(correlationId);
    }

    
    /**
     * <code>oneWay</code> property is important only for RPC requests as
     * serialization in ProtocolHandler depends on output/fault parameter.
     * @see SourceMessage.SourceMessageMetadata
     */
    public void setOneWay(boolean oneWay) {
        metadata.setOneWay(oneWay);    
    }


    public void setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
    }


    public WaspSOAPMessage syndicate() throws SOAPException {
        WaspSOAPMessage clone = null;
        // When a cached copy exists, a clone of it is returned without serializing the headers
        // again.
        synchronized (this) {
            if (cachedMessage != null) {
                clone = (WaspSOAPMessage) ((WaspInternalSOAPMessage) cachedMessage).clone();
                return clone;
            }
        }

        // Headers are serialized only into this clone, so the base SOAP message never gathers
        // headers across repeated sends.
        synchronized(soapMessage) {
        clone = (WaspSOAPMessage)((WaspSOAPMessage)soapMessage).clone();
        }
    
        // write all headers
        SOAPHeader header = clone.getSOAPPart().getEnvelope().getHeader();
        // An envelope without a header section gets one added before serialization.
        if (header == null) header = clone.getSOAPPart().getEnvelope().addHeader();        
        // Headers are grouped in sets per map entry; all of them are serialized while the map is
        // locked, so additions cannot interleave.
        synchronized(headers) {
        for(Iterator i = headers.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry)i.next();
                final Set hs = (Set)entry.getValue();
                for(Iterator j = hs.iterator(); j.hasNext(); ) {
                    final Header h = (Header) j.next();
                    String wireId = h.getWireId();
                    // A header without its own wire ID uses the sequence's; if the sequence cannot
                    // be resolved either, null is passed to `serialize`.
                    if (wireId == null) {
                        final IOneWaySequence seq = getSequence();
                        if (seq != null) wireId = seq.getWireId();
                    }
                    h.serialize(header, wireId);
                }
            }
        }

        return clone;
    }


    /**
     * Lazily resolves the sequence through the output registry under the instance lock; on
     * SequenceException it logs and returns null, and a later call tries again.
     */
    public synchronized IOneWaySequence getSequence() {
        if (sequence == null) {
            try {
                sequence = (IOneWaySequence) Module.getOutputRegistry().getSequence(sequenceId);
            } catch (SequenceException e) {
                log.error("Exception while getting the input sequence " + sequenceId + " from the registry", e);
            }
        }
        return sequence;
    }


    public void addHeader(final Header header) {
        // Dropping the cache first ensures the next `syndicate` includes the new header.
        synchronized(this) {cachedMessage = null;}
        super.addHeader(header);
    }


    public Externalizable getMetadata() {
        return metadata;
    }
    
    
    /**
     * Metadata is written after the base state; `readExternal` reads it back in the same position.
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(metadata);
    }

    
    public String toString() {
        return new StringBuffer(32).append("SourceMessage[")
            .append(sequenceId).append(" - ")
            .append(messageNumber).append(']')
            .toString();
    }

    
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        metadata = (SourceMessageMetadata) in.readObject();
    }


    /**
     * Externalizes the correlation ID as an object followed by the one-way flag as a boolean, and
     * both read and write keep that order.
     */
    protected static final class SourceMessageMetadata implements Externalizable {

        static final long serialVersionUID = 2049336622155843369L;

        private String id;
        
        private boolean oneWay;


        public SourceMessageMetadata() {
        }

        
        public SourceMessageMetadata(String id) {
            this.id = id;
        }

        
        public SourceMessageMetadata(String id, boolean oneWay) {
            this.id = id;
            this.oneWay = oneWay;
        }

        
        public String getId() {
            return id;
        }

        
        public boolean isOneWay() {
            return oneWay;
        }

        
        public void setOneWay(boolean oneWay) {
            this.oneWay = oneWay;
        }

        
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            id = (String)in.readObject();
            oneWay = in.readBoolean();
        }

        
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeObject(id);
            out.writeBoolean(oneWay);
        }

        
    }


    /**
     * Sends first, then decides on keeping the message for a resend.
     */
    public void handle() throws Exception {
        final Invocation invocation = getInvocation();
        invocation.send(this);

        // We keep for client only messages which haven't got a response ack. Server doesn't re-send the messages with response ack.
        if ((invocation instanceof ClientInvocation) || (!invocation.isAnonymous())) {
            Module.getSourceMessageStore().reschedule(this);
        }
    }

}
