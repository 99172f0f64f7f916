/*
 * Handles incoming reliable-messaging traffic on the destination side. deliverAck applies each
 * SequenceAcknowledgement header to its output sequence and, once a sequence of known length is
 * fully acknowledged, sends TerminateSequence and marks the sequence terminated. deliver runs
 * deliverAck first and then stores a sequenced message in the destination message store. The store
 * step runs under a locking template with a broken-sequence check. deliver then acknowledges the
 * message, answers AckRequested headers and decides what to return. The invocation's
 * anonymousDestinationResponse field is shared state: whenever a step leaves a message there, it
 * is handed back and the field is cleared so it is returned only once.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.InvalidAcknowledgementFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.SequenceTerminatedFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.UnknownSequenceFault;
import com.ixretia.wasp.wsrm.feb2005.provider.header.AckRequestedHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.header.Header;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceHeader;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceQueueImpl;

import java.util.Map;

import javax.xml.soap.SOAPException;

import org.garnetor.util.LongSet;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

public class Destination {

    private final static Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.provider.Destination");

    /**
     * Loads each acknowledged output sequence by wire id, hands the ack to Source.ack, then tests
     * for full acknowledgement. It returns a pending anonymous response if sending a terminate or
     * fault produced one, otherwise null. A failed sequence lookup finishes the invocation and
     * returns null at once, so any remaining ack headers are skipped.
     */
    public static Message deliverAck(final DestinationMessage message, final ContextHolder contextHolder) {
        final Invocation invocation = message.getInvocation();

        // Null when the message carries no acknowledgement headers; the loop is then skipped and
        // null is returned.
        final Header headers[] = message.getHeaders(SequenceAcknowledgementHeader.NAME);

        // Declared outside the try so the catch block can build its fault from the header being
        // processed when the exception occurred.
        SequenceAcknowledgementHeader ack = null;

        try {

            if (headers != null) {

                for (int i = 0; i < headers.length; i++) {

                    ack = (SequenceAcknowledgementHeader) headers[i];

                    final IOutputSequence sequence;
                    try {

                        sequence = (IOutputSequence) (Module.getOutputRegistry()).loadSequenceFromWireId(ack
                                .getWireId(), invocation.getProcessing());

                    } catch (SequenceException e) {
                        log.warn("error while getting sequence from store", e);

                        invocation.finish();

                        return null;
                    }

                    // The ranges go into a LongSet so the test below can ask whether a whole span
                    // of message numbers is acknowledged.
                    final LongSet ranges = new LongSet(ack.getRanges());

                    Source.ack(sequence, ack, invocation);

                    long length = sequence.getLength();

                    // A length of -1 skips termination. For length 5, ranges 1-3 and 4-5 hold the
                    // span 1..5 and trigger the terminate. Ranges 1-3 and 5 do not.
                    if (length != -1 && ranges.contains(1, length)) {

                        //send terminate
                        Map callContextData = message.getContextHolder().getCallContextData();

                        // Output addressing headers are derived from the input ones under
                        // "addressing.output". When none result, a fresh set is built whose
                        // endpoint is the service URL on the client side, or a null URL otherwise.
                        AddressingHeadersHelper.createAndSetupControlOMIHfromIMIH(callContextData);

                        AddressingHeaders omih = (AddressingHeaders) callContextData.get("addressing.output");

                        if (omih == null) {

                            String serviceUrl = null;

                            if (invocation instanceof ClientInvocation) {
                                serviceUrl = Current.getServiceClientContext().getServiceClient()
                                        .getServiceURL(); // serviceUrl at the client side
                            }

                            omih = new AddressingHeaders(new EndpointReference(serviceUrl));

                            callContextData.put("addressing.output", omih);

                        }

                        // Cleared so the terminate message is sent with no reply-to endpoint.
                        omih.replyTo = null;

                        invocation.sendTerminateSequence(message.getContextHolder(), sequence, message
                                .getPolicy());

                        sequence.setState(OneWaySequence.State.TERMINATED);

                        // The send may leave an anonymous response on the invocation; it is
                        // returned and the field cleared before the invocation finishes.
                        if (invocation.anonymousDestinationResponse != null) {
                            final WSRMMessage response = invocation.anonymousDestinationResponse;
                            invocation.anonymousDestinationResponse = null;

                            invocation.finish();

                            return response;
                        }
                    }
                }
            }

            return null;

        } catch (Exception e) {

            try {

                final Fault fault;

                // Faults pass through unchanged; any other exception becomes an
                // InvalidAcknowledgementFault carrying the wire id and ranges of the current
                // header.
                if (e instanceof Fault) {
                    fault = (Fault) e;
                } else {
                    fault = new InvalidAcknowledgementFault(ack.getWireId(), true, ack.getRanges(),
                            "Exception caught when acknowledging sequence " + e);
                }

                log.warn("fault while receiving ack", fault);

                invocation.sendFault(ProviderImpl.messageFactory.createFaultMessage(fault, contextHolder,
                        invocation.getMessageFactory()));

                if (invocation.anonymousDestinationResponse != null) {
                    final WSRMMessage response = invocation.anonymousDestinationResponse;
                    invocation.anonymousDestinationResponse = null;
                    return response;
                }

            } catch (SOAPException se) {
                log.warn("Can't create fault message", se);
            }

            // Only an ack-only message ends the invocation here, so deliver can still process a
            // Sequence header carried alongside a bad ack.
            if (message.isOnlyAck())
                invocation.setInvocationFinished();

            return null;
        }

    }

    /**
     * Returns a response produced by deliverAck if there is one. Otherwise it processes the
     * Sequence header, then the AckRequested header. It ends with one of three outcomes: null for
     * ack-only messages, the message itself flagged as non-WSRM when it had no reliable-messaging
     * headers, or the invocation's response.
     */
    public static Message deliver(final DestinationMessage message) {
        boolean isNotWsrmMessage = true;

        final Invocation invocation = message.getInvocation();

        // The cloned context is shared with deliverAck and used for every fault and ack this
        // method sends.
        final ContextHolder contextHolder = WsrmContextHolder.createClone(message.getContextHolder());

        final Message response = deliverAck(message, contextHolder);

        if (response != null) {
            return response;
        }

        boolean isNotAckOnly = false;

        String ackedSequenceId = null;

        try {

            final SequenceHeader sequenceHeader = (SequenceHeader) message.getHeader(SequenceHeader.NAME);

            if (sequenceHeader != null) {

                isNotWsrmMessage = false;

                final String wireId = sequenceHeader.getWireId();

                final IInputSequence destinationSequence = Module.getInputRegistry()
                        .loadSequenceFromWireId(wireId, invocation.getProcessing());

                // A wire id unknown to the input registry gets an UnknownSequenceFault, and the
                // invocation always finishes on this path.
                if (destinationSequence == null) {
                    // faulting the sequence

                    final Fault fault = new UnknownSequenceFault(wireId, false,
                            "Message of an unknown sequence id received: " + wireId);

                    log.warn("unknown sequence received ", fault);

                    try {

                        invocation.sendFault(ProviderImpl.messageFactory.createFaultMessage(fault,
                                contextHolder,
                                invocation.getMessageFactory()));

                    } catch (SOAPException e) {
                        log.warn("Can't create fault message", e);
                    }

                    if (invocation.anonymousDestinationResponse != null) {
                        final WSRMMessage resp = invocation.anonymousDestinationResponse;
                        invocation.anonymousDestinationResponse = null;

                        invocation.finish();

                        return resp;
                    }

                    invocation.finish();

                    return null;

                }

                final String destinationSequenceId = destinationSequence.getID();

                // Template.invoke locks the queue resource and the sequence together. The Checker
                // runs first and throws SequenceTerminatedFault for a BROKEN sequence; that fault
                // reaches the Fault catch below and is sent back. Only when the check passes does
                // the Worker store the message.
                try {

                    {

                        // the broken-sequence check and the enqueue run as a single resource locking operation

                        Template.invoke(new LockableResource[] {SequenceQueueImpl.getResource(), destinationSequence},

                                new Checker() {

                                    public boolean check() throws Exception {

                                        final OneWaySequence.State destinationSequenceState = destinationSequence
                                                .getState();

                                        if (destinationSequenceState.equals(OneWaySequence.State.BROKEN)) {
                                            // a broken sequence accepts no more messages
                                            log.warn("Received message on broken sequence: " + message);

                                            invocation.finish();

                                            throw new SequenceTerminatedFault(destinationSequence.getWireId(),
                                                    destinationSequence.isOutput(),
                                                    "The sequence is broken, no messages can be delivered! Sequence: "
                                                            + destinationSequenceId);
                                        }

                                        return true;
                                    }

                                },

                                new Worker() {

                                    public Object work() throws Exception {

                                        // to change destination's inactivity timeout in case client presumed the same
                                        Module.getInactivityTimeoutQueue().update(destinationSequence,
                                                -message.getPolicy().inactivityTimeout - System.currentTimeMillis());

                                        message.setSequence(destinationSequence);

                                        // The number from the Sequence header is stored on the
                                        // message before it is added, so the store can key it by
                                        // sequence and number.
                                        final long messageNumber = sequenceHeader.getMessageNumber();

                                        message.setMessageNumber(messageNumber);

                                        final boolean added = Module.getDestinationMessageStore().add(message, false);

                                        // When the store does not add the message, the invocation
                                        // is marked finished. For an anonymous server invocation
                                        // on a duplex sequence, the source message with the same
                                        // sequence id and number also becomes the anonymous
                                        // response.
                                        if (!added) {

                                            if (invocation instanceof ServerInvocation && invocation.isAnonymous()) {

                                                final DuplexSequence duplexSequence = Module
                                                        .getDuplexRegistry()
                                                        .getSequence(destinationSequenceId);

                                                if (duplexSequence != null) {

                                                    // take it from store and send it

                                                    final WSRMMessage sourceMessage = (WSRMMessage) Module
                                                            .getSourceMessageStore().getMessage(destinationSequenceId,
                                                                    messageNumber);

                                                    if (sourceMessage != null) {

                                                        invocation.anonymousDestinationResponse = sourceMessage;
                                                    }
                                                }
                                            }

                                            invocation.setInvocationFinished();
                                        }

                                        return null;
                                    }

                                },

                                null

                        );

                        // Remembered so that an AckRequested header for this same sequence does
                        // not trigger a second acknowledgement.
                        ackedSequenceId = wireId;

                        // Sent after the locked operation completes, so the ack lists the number
                        // just stored.
                        sendAck(contextHolder, invocation, destinationSequence);

                    }

                } catch (Fault fault) {

                    // Faults, including the broken-sequence fault from the Checker, are logged and
                    // sent back; other throwables are only logged.
                    log.warn("Fault while delivering message", fault);

                    try {

                        invocation.sendFault(ProviderImpl.messageFactory.createFaultMessage(fault,
                                contextHolder,
                                invocation.getMessageFactory()));

                    } catch (SOAPException e) {
                        log.warn("Can't create fault message", e);
                    }

                } catch (ThreadDeath e) {
                    // ThreadDeath finishes the invocation and is rethrown rather than swallowed by
                    // the Throwable catch.
                    invocation.finish();
                    throw e;

                } catch (Throwable t) {
                    log.warn("Can't enqueue message " + message,
                            t);
                }

            }

        } catch (SequenceException e) {
            // A failed input-sequence lookup is logged and processing continues with the
            // AckRequested header.
            log.warn(e);
        }

        final AckRequestedHeader ackRequestHeader = (AckRequestedHeader) message
                .getHeader(AckRequestedHeader.NAME);

        if (ackRequestHeader != null) {

            isNotWsrmMessage = false;

            // If the Sequence header already acked "A", an AckRequested for "A" is skipped. One
            // for "B" sends an ack for B and marks the invocation finished.
            if (!(ackedSequenceId != null && ackedSequenceId.equals(ackRequestHeader.getWireId()))) {
                try {

                    final IInputSequence sequence = Module.getInputRegistry()
                            .getSequenceFromWireId(ackRequestHeader.getWireId());

                    sendAck(contextHolder, invocation, sequence);
                    invocation.setInvocationFinished();
                } catch (Exception e) {
                    // Failures here, including an unknown wire id, are logged at debug level only.
                    log.debug("exception while sending ack", e);
                }
            }

        }

        if (message.isOnlyAck() && !isNotAckOnly) {
            invocation.finish();

            return null;
        }

        // A message with neither a Sequence nor an AckRequested header is flagged and returned, so
        // the caller handles it as an ordinary message.
        if (isNotWsrmMessage && !isNotAckOnly) {
            message.isNotWsrmMessage = true;

            invocation.finish();

            return message;
        }

        final Message responseMessage = invocation.readResponse(contextHolder);

        return responseMessage;

    }

    /**
     * Removes a processed message from the destination store by sequence and number; store
     * completion errors are rethrown as ResourceOperationException.
     */
    public static final void delivered(final IOneWaySequence sequence,
            final long messageNumber) throws ResourceOperationException, SequenceException {

        try {
            Module.getDestinationMessageStore().delete(sequence, messageNumber);
        } catch (CompletionException e) {
            throw new ResourceOperationException(e);
        }

    }

    /**
     * Builds an acknowledgement listing every message number the destination store reports as
     * received for the sequence, and sends it through the invocation.
     */
    private final static void sendAck(final ContextHolder contextHolder, final Invocation invocation,
            final IInputSequence sequence) throws Exception {

        final SequenceAcknowledgementHeader sequenceAcknowledgementHeader = new SequenceAcknowledgementHeader(
                sequence.getWireId(), Module.getDestinationMessageStore().getReceivedMessageNumbers(sequence));

        invocation.sendAck(sequenceAcknowledgementHeader, contextHolder, sequence);
    }

}
