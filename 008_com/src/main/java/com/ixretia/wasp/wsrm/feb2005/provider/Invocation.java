package com.ixretia.wasp.wsrm.feb2005.provider;

import com.garnetor.util.UUID;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.sequence.HandshakeCorrelator;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.DestinationLastMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.SourceTerminateSequenceMessage;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;

/**
 * One exchange of a message through the WS-RM engine: the bookmark where the handler chain
 * continues, the processing (service client or service endpoint) it belongs to, and the
 * anonymous answers (response, acknowledgement, fault) that a waiting thread reads back.
 * The invocation is stored with its messages (its id, bookmark and anonymity flags); a stored
 * copy resolves to the live invocation of the same id while that one exists.
 */
public abstract class Invocation implements Externalizable {

    static final long serialVersionUID = 2468135792468135790L;

    private static final Category log = Category.getCategory(Invocation.class.getName());

    /** How long a thread waits for the answer of an invocation (ms). */
    private static final long RESPONSE_TIMEOUT = 60000;

    /** Live invocations by id. */
    private static final Map invocations = new HashMap();

    private String invocationId;

    protected Bookmark bookmark;

    protected transient Processing processing;

    transient javax.xml.soap.MessageFactory messageFactory;

    protected boolean anonymousFrom;
    protected boolean anonymousReplayTo;
    protected boolean anonymousFaultTo;

    /** The answer handed to the waiting thread. */
    protected transient WSRMMessage anonymousDestinationResponse;
    /** The acknowledgement handed to the waiting thread. */
    protected transient SequenceAcknowledgementHeader anonymousAck;
    /** The fault handed to the waiting thread. */
    protected transient Fault anonymousFault;
    /** Set when nothing more will be handed to the waiting thread. */
    protected transient boolean invocationFinished;

    protected Invocation() {
    }

    protected Invocation(Bookmark bookmark, Processing processing, boolean anonymousFrom,
            boolean anonymousReplayTo, boolean anonymousFaultTo) {
        this.bookmark = bookmark;
        this.processing = processing;
        this.anonymousFrom = anonymousFrom;
        this.anonymousReplayTo = anonymousReplayTo;
        this.anonymousFaultTo = anonymousFaultTo;
    }

    /**
     * Gives the invocation its id and registers it as live.
     */
    public void init() {
        getMessageFactory();
        invocationId = "inv:" + UUID.uuidgen();
        synchronized (invocations) {
            invocations.put(invocationId, this);
        }
    }

    public String getInvocationId() {
        return invocationId;
    }

    /**
     * Returns the live invocation of this id, or this one when none is live (after a restart).
     */
    public Invocation getInvocation() {
        synchronized (invocations) {
            Invocation live = (invocationId == null) ? null : (Invocation) invocations.get(invocationId);
            if (live != null) {
                return live;
            }
            if (invocationId != null) {
                invocations.put(invocationId, this);
            }
            return this;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(invocationId);
        out.writeObject(bookmark);
        out.writeBoolean(anonymousFrom);
        out.writeBoolean(anonymousReplayTo);
        out.writeBoolean(anonymousFaultTo);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        invocationId = (String) in.readObject();
        bookmark = (Bookmark) in.readObject();
        anonymousFrom = in.readBoolean();
        anonymousReplayTo = in.readBoolean();
        anonymousFaultTo = in.readBoolean();
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public Processing getProcessing() {
        return processing;
    }

    public void setMessageFactory(javax.xml.soap.MessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    public javax.xml.soap.MessageFactory getMessageFactory() {
        if (messageFactory == null) {
            try {
                messageFactory = javax.xml.soap.MessageFactory.newInstance();
            } catch (SOAPException e) {
                throw new IllegalStateException("No SOAP message factory: " + e);
            }
        }
        return messageFactory;
    }

    /**
     * True when an answer goes back on the connection of the request.
     */
    public boolean isAnonymous() {
        return anonymousFrom || anonymousReplayTo || anonymousFaultTo;
    }

    /**
     * Sets up the processing and the bookmark from the sequence when the invocation was read
     * from the store.
     *
     * @return false when the sequence has no processing (nothing can be sent or delivered)
     */
    protected boolean initializeBookmarkAndProcessing(IOneWaySequence sequence) {
        if (processing == null && sequence != null) {
            processing = sequence.getProcessing();
        }
        if (processing == null || bookmark == null) {
            log.debug("No processing for invocation " + invocationId);
            return false;
        }
        bookmark.init(processing);
        return true;
    }

    /**
     * Reads the kind of the message that came back on the connection.
     *
     * @return the kind, or null when nothing came back
     */
    protected ProviderImpl.MessageType handleIncomingAnonymousFault(WaspContextHolder waspContextHolder) throws SOAPException {
        if (waspContextHolder == null || waspContextHolder.getSoapMessage() == null) {
            return null;
        }
        return ProviderImpl.getMessageType((WaspInternalSOAPMessage) waspContextHolder.getSoapMessage());
    }

    /**
     * Sends an acknowledgement to the AcksTo endpoint of the sequence.
     */
    void sendAck(SequenceAcknowledgementHeader ack, ContextHolder contextHolder, IInputSequence sequence) {
        try {
            if (!initializeBookmarkAndProcessing(sequence)) {
                return;
            }
            WaspSOAPMessage soapMessage = (WaspSOAPMessage) getMessageFactory().createMessage();
            ack.serialize(soapMessage.getSOAPPart().getEnvelope().getHeader(), ack.getWireId());
            soapMessage.setSOAPAction(Constants.ACK_SOAP_ACTION);
            WaspContextHolder holder = WaspContextHolder.createClone(contextHolder, soapMessage);
            holder.getCallContextData().put("addressing.output", new AddressingHeaders(sequence.getAcksTo()));
            bookmark.handleOutput(holder, null);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            log.debug("Can't send acknowledgement " + ack, e);
        }
    }

    /**
     * Sends a fault to the peer.
     */
    void sendFault(FaultMessage fault) {
        try {
            if (bookmark == null || processing == null) {
                return;
            }
            bookmark.init(processing);
            WaspContextHolder holder = WaspContextHolder.createClone(fault.getContextHolder(), fault.syndicate());
            bookmark.handleOutput(holder, null);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            log.debug("Can't send fault " + fault, e);
        }
    }

    /**
     * Sends TerminateSequence for the output sequence.
     */
    void sendTerminateSequence(ContextHolder contextHolder, IOutputSequence sequence, Policy policy) throws SOAPException {
        send(new SourceTerminateSequenceMessage(contextHolder, policy, this, sequence, null));
    }

    /**
     * Marks the invocation finished and wakes the waiting thread.
     */
    public synchronized void setInvocationFinished() {
        invocationFinished = true;
        notify();
    }

    /**
     * Ends the invocation: it is no longer live.
     */
    public void finish() {
        setInvocationFinished();
        synchronized (invocations) {
            invocations.remove(invocationId);
        }
    }

    /**
     * Waits for the answer of a sent message. A one-way message gets none.
     */
    public Message receive(ContextHolder contextHolder) {
        if (Boolean.TRUE.equals(contextHolder.getMessageProperties().get("runtime.invocation.oneway"))) {
            return null;
        }
        return readResponse(contextHolder);
    }

    /**
     * Waits until a response or a fault is handed over, or the invocation finishes (an
     * acknowledgement handed over goes with them), and returns it as a message (null when there
     * is nothing to answer).
     */
    public Message readResponse(ContextHolder contextHolder) {
        Message response = null;
        SequenceAcknowledgementHeader ack = null;
        Fault fault = null;
        synchronized (this) {
            long end = System.currentTimeMillis() + RESPONSE_TIMEOUT;
            while (anonymousDestinationResponse == null && anonymousFault == null
                    && !invocationFinished) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            response = anonymousDestinationResponse;
            ack = anonymousAck;
            fault = anonymousFault;
            anonymousDestinationResponse = null;
            anonymousAck = null;
            anonymousFault = null;
        }
        try {
            if (response != null) {
                if (ack != null) {
                    response.addHeader(ack);
                }
                return response;
            }
            if (fault != null) {
                return ProviderImpl.messageFactory.createFaultMessage(fault, contextHolder, getMessageFactory());
            }
            if (ack != null) {
                // an anonymous message is sent as it is (its syndicate adds no headers), so the ack
                // is written into its envelope here
                WaspSOAPMessage soapMessage = (WaspSOAPMessage) getMessageFactory().createMessage();
                ack.serialize(soapMessage.getSOAPPart().getEnvelope().getHeader(), ack.getWireId());
                return ProviderImpl.messageFactory.createAnonymousMessage(soapMessage, contextHolder);
            }
        } catch (SOAPException e) {
            log.warn("Can't create the response of " + this, e);
        }
        return null;
    }

    /**
     * Completes the handshake of the output sequence that sent the CreateSequence answered by
     * this response: the sequence gets the wire id the destination issued, opens, and its
     * messages held back during the handshake are released to the sender threads. A response
     * whose sequence has already been correlated is ignored.
     */
    public void deliverCSRMessage(DestinationCreateSequenceResponseMessage message) {
        IOutputSequence sequence = (IOutputSequence) HandshakeCorrelator.removeSequence(message.getRelatesTo());
        if (sequence == null) {
            log.debug("No sequence waits for the CreateSequenceResponse " + message.getRelatesTo());
            return;
        }
        try {
            sequence.setWireId(message.getIdentifier());
            IDuplexSequence duplexSequence = (IDuplexSequence) Module.getDuplexRegistry().getSequence(sequence.getID());
            if (duplexSequence != null) {
                duplexSequence.setState(OneWaySequence.State.OPEN);
            } else {
                sequence.setState(OneWaySequence.State.OPEN);
            }
            Module.getSourceMessageStore().deleteCSMessage(sequence);
        } catch (Exception e) {
            log.warn("Can't open the sequence " + sequence.getID(), e);
        }
    }

    abstract void send(WSRMMessage message);

    abstract void deliver(WSRMMessage message);

    abstract void deliverFault(FaultMessage message);

    abstract void correlateResponse(IOneWaySequence sequence, String correlationId);

    public abstract Message deliverCSMessage(DestinationCreateSequenceMessage message);

    public abstract void deliverLastMessage(DestinationLastMessage message);
}
