/*
 * Sends an application message reliably on an output sequence and processes acknowledgements for
 * that sequence. `send` first calls `_sendCSMessage`, which starts a CreateSequence handshake when
 * a client-side sequence is still NEW. It then locks the sequence queue resource and the sequence,
 * numbers the message, attaches a Sequence header and stores it in the source message store, and
 * only then asks the invocation for the response. `ack` deletes the acknowledged ranges from the
 * same store and correlates responses for the deleted one-way messages. Both methods run their
 * store changes through `Template.invoke`, whose `Checker` rejects an expired sequence before the
 * `Worker` runs.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.garnetor.util.UUID;
import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.InvalidAcknowledgementFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.SequenceTerminatedFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.UnknownSequenceFault;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceHeader;
import com.ixretia.wasp.wsrm.feb2005.sequence.HandshakeCorrelator;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceQueueImpl;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * OneWay Source
 */
public class Source {

    private static final Category log = Category.getCategory(Source.class.getName());

    /**
     * @param message source message to be sent
     * @param sequence ordinary uninitialized forward sequence
     * @return response message
     * @throws RemoteException when the message cannot be sent
     */
    final static Message send(final SourceMessage message, final IOutputSequence sequence) throws RemoteException {
        // Any failure up to storing the message is logged and rethrown as RemoteException. This
        // covers a failed handshake, an expired sequence or a store error, while ThreadDeath
        // passes through unwrapped.
        try {
            // The handshake runs before any lock is taken, and its result travels with the message
            // into the store. It is true only when a client-side NEW sequence sent CreateSequence
            // and the receive call returned no message.
            final boolean CSwasSent = _sendCSMessage(message, sequence);

            // The queue resource and the sequence are locked together, so reading the length,
            // numbering and storing act as one unit against other senders on the same sequence.
            Template.invoke(new LockableResource[]{SequenceQueueImpl.getResource(), sequence}, new Checker() {
                 public boolean check() throws RemoteException {
                 // The checker runs before the worker, so throwing here keeps an expired sequence
                 // from receiving a new message number.
                 if (sequence.isExpired()) {
                       throw new RemoteException("Calls on expired sequence (" + sequence.getID() + ") are not allowed");
                    }
                    return true;
                }
            }, new Worker() {

                public Object work() throws Exception {
                    // Each send updates the sequence's entry in the inactivity timeout queue with
                    // a value computed from the policy's inactivity timeout and the current time.
                    Module.getInactivityTimeoutQueue().update(sequence, -message.getPolicy().inactivityTimeout - System.currentTimeMillis());
                    // Numbers start at 1: with a current length of 0 the pre-increment stores 1 on
                    // both the sequence and the message, and the next send reads 1 and assigns 2.
                    long len = sequence.getCurrentLength();
                    sequence.setCurrentLength(++len);
                    message.setMessageNumber(len);
                    // The message is flagged last exactly when its number equals the sequence's
                    // declared length; with a length of 3, the third message is last.
                    final boolean last = sequence.getLength() == len;
                    message.setLast(last);
                    // Adding the header also drops the message's cached syndicated copy, so the
                    // next syndicate call serializes this header.
                    message.addHeader(new SequenceHeader(sequence.getWireId(), message.getMessageNumber(), message.isLast(), sequence.getExpires()));
                    Module.getSourceMessageStore().add(message, CSwasSent);
                    return null;
                }

            }, null); 
       } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            String detailMessage = t.getMessage();
            // A null or empty detail message is replaced so the logged error and the
            // RemoteException always carry text.
            if (detailMessage == null || detailMessage.length() == 0) {
                detailMessage = "Message can't be sent";
            }
            log.error(detailMessage, t);
            throw new RemoteException(detailMessage, t);
        } 
        // The response is requested only after the message has been stored, using the message's
        // own context holder rather than the clone built for CreateSequence.
        final Message response = message.getInvocation().receive(message.getContextHolder());
        return response;
    }


    /**
     * Sends CS message if necessary.
     * @param sourceMessage <code>SourceMessage</code> to be send
     * @param sequence can be initialized output sequence
     * @return wasSent <code>true</code> when the CS message was sent, <code>false</code> otherwise
     */
    private static boolean _sendCSMessage(SourceMessage sourceMessage, IOutputSequence sequence) throws SequenceException, SOAPException, CompletionException, ResourceOperationException, LastMessageNumberExceededFault, PolicyException, LookupException {
        // Server-side processing never starts a handshake.
        if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
            return false;
        }
        // Only a NEW sequence triggers CreateSequence; every other state falls through to return
        // false.
        if (sequence.getState() == OneWaySequence.State.NEW) {
            // The CreateSequence message gets a cloned context holder, and the addressing headers
            // prepared below are written into that clone's call context data.
            final ContextHolder contextHolder = WsrmContextHolder.createClone(sourceMessage.getContextHolder());
            final Map callContextData = contextHolder.getCallContextData();

            AddressingHeaders inOutMIH = (AddressingHeaders) callContextData.get("addressing.output");
            // Without outgoing addressing headers, a new set is addressed to the client's service
            // URL; an existing set is cloned before it is changed.
            if (inOutMIH == null) {
                // TODO: this should happened for one way calls only
                final ServiceClient client = (ServiceClient) sourceMessage.getInvocation().getProcessing();
                final EndpointReference to = new EndpointReference(client.getServiceURL());
                inOutMIH = new AddressingHeaders(to);
            } else {
                inOutMIH = (AddressingHeaders) inOutMIH.clone();
            }

            // The fresh message ID also becomes the correlation ID under which the handshake is
            // registered.
            inOutMIH.messageID = AddressingHeaders.generateUniqueMessageID();

            // replyTo and from
            if (inOutMIH.replyTo == null) {
                // When replyTo is missing, from is copied into it; if from is null or anonymous,
                // an empty EndpointReference is used instead.
                if (inOutMIH.from == null || inOutMIH.from.isAnonymous()) {
                    inOutMIH.replyTo = new EndpointReference();
                }
                else {
                inOutMIH.replyTo = (EndpointReference)inOutMIH.from.clone();
                }
            }

            callContextData.put("addressing.output", inOutMIH);
            final String correlationId = inOutMIH.messageID;
            // AcksTo is the reply address of these headers; an empty EndpointReference replaces
            // null because the stored message requires a value.
            EndpointReference acksTo = inOutMIH == null ? null : AddressingHeadersHelper.getReplyAddress(inOutMIH);

            if (acksTo == null) {
                // it should never be send but we have to serialize it into the queue and it cannot be null
                acksTo = new EndpointReference();
            }
            // check for duplex sequence
            final IDuplexSequence duplexSequence  = (IDuplexSequence) Module.getDuplexRegistry().getSequence(sequence.getID());
            String offeredId = null;
            if (duplexSequence != null) {
                // offer new sequence on the opposite side
                offeredId = "res:" + UUID.uuidgen();

                // generate sequence ID for the opposite side
                final IInputSequence inputSequence = (IInputSequence) duplexSequence.getInputSequence();
                inputSequence.setWireId(offeredId);
            }

            final Invocation invocation = sourceMessage.getInvocation();
            // we need to clean up the invocation because it is still not serialized -> cloned
            final ClientInvocation clientInvocation = ClientInvocation.createClone((ClientInvocation) invocation);
            // Null expires and null offered expires leave both Expires elements out of the request
            // body.
            final SourceCreateSequenceMessage createSequenceMessage =
                    new SourceCreateSequenceMessage(contextHolder, sourceMessage.getPolicy(), clientInvocation, sequence, correlationId, acksTo, null, offeredId, null);

            // make CreateSequence message first 
            createSequenceMessage.setMessageNumber(0);
            // For a duplex sequence the duplex object moves to HANDSHAKE; otherwise the output
            // sequence itself does.
            if (duplexSequence != null) {
                duplexSequence.setState(OneWaySequence.State.HANDSHAKE);
            } else {
                sequence.setState(OneWaySequence.State.HANDSHAKE);
            }
            // Registering the sequence under the correlation ID lets a later
            // CreateSequenceResponse carrying that ID be matched to it.
            HandshakeCorrelator.putSequence(correlationId, sequence);
            
            Module.getSourceMessageStore().add(createSequenceMessage, false);

            // A fault or a CreateSequenceResponse is delivered to the cloned invocation, and any
            // other reply is logged. In all three cases the SOAP message is released and false is
            // returned; only a null response yields true.
            final Message response = clientInvocation.receive(contextHolder);
            if (response != null) {
                final WSRMMessage wsrmResponse = (WSRMMessage) response;
                if (response instanceof FaultMessage) {
                    clientInvocation.deliverFault((FaultMessage) response);
                } else if (response instanceof DestinationCreateSequenceResponseMessage) {
                    clientInvocation.deliverCSRMessage((DestinationCreateSequenceResponseMessage) wsrmResponse);
                } else {
                    // An unexpected reply is logged, its SOAP message is released, and false is returned.
                    log.error("Unexpected message: " + response);
                    wsrmResponse.soapMessage.release();
                    return false;
                }
                wsrmResponse.soapMessage.release();
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Acknowledge messages from the sequence.
     */
    public static void ack(final IOutputSequence sequence, final SequenceAcknowledgementHeader ack, final Invocation invocation) throws InvalidAcknowledgementFault, UnknownSequenceFault, SequenceTerminatedFault {
        // The wire ID is read first so the UnknownSequenceFault can name it.
        final String wireId = ack.getWireId();
        if (sequence == null) {
            throw new UnknownSequenceFault(wireId, true, "A message acknowledgement of an unknown sequence has been received! Sequence wire ID: " + wireId);
        }
        try {
            // Only the sequence is locked here, unlike `send`, which also locks the queue
            // resource.
            Template.invoke(sequence, new Checker() {
                public boolean check() throws Exception {
                    if (sequence.isExpired()) {
                        throw new SequenceTerminatedFault(sequence.getWireId(), sequence.isOutput(), "The sequence has expired, messages cannot be acknowledged! Sequence: " + sequence.getID());
                    }
                    return true;
                }

            }, new Worker() {

                public Object work() throws Exception {
                    // The store deletes the messages in the acknowledged ranges and returns the
                    // metadata of the deleted entries.
                    Iterator metadata = Module.getSourceMessageStore().delete(sequence, ack.getRanges());
                    while(metadata.hasNext()) {
                        final SourceMessage.SourceMessageMetadata md = (SourceMessage.SourceMessageMetadata) metadata.next(); 
                        // Only metadata flagged one-way leads to `correlateResponse` with its
                        // stored correlation ID; other entries are only removed.
                        if (md.isOneWay()) {
                            final String correlationId = md.getId();
                            invocation.correlateResponse(sequence, correlationId);
                        }
                    }
                    return null;
                }

            }, null);
        } catch (InvalidAcknowledgementFault e) {
            throw e;
        } catch (SequenceTerminatedFault e) {
            throw e;    
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            // should not happen
            log.warn("Should not happen!!", e);
        }
    }

}
