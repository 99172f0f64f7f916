/*
 * Handles the server side of reliable sequence traffic: it answers CreateSequence requests, hands
 * incoming sequenced messages and LastMessage markers to the bookmark's input handler, and routes
 * any response back. A response goes through an output sequence or unreliably through the
 * bookmark's output path. When the relevant endpoint is anonymous, nothing is sent; the outgoing
 * ack, fault or message is stored in an inherited field under this object's monitor and a waiting
 * thread is woken with notify. Each entry point first calls initializeBookmarkAndProcessing and
 * stops quietly if it fails. Async-callback mode, detected from the service endpoint context,
 * changes where sequence data is stored and disables automatic confirmation. A static lock
 * serializes all sequence creation.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.garnetor.util.UUID;
import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.async.AsyncCallbackService;
import com.ixretia.wasp.webservice.ClientBookmarkImpl;
import com.ixretia.wasp.webservice.ServerBookmarkImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.CreateSequenceRefusedFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.InvalidAcknowledgementFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.SequenceTerminatedFault;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.DestinationLastMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.SourceLastMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.SourceTerminateSequenceMessage;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceImpl;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.Connection;
import org.garnetor.util.LongSet;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Overrides the inherited send paths so that, for anonymous endpoints, outgoing data is parked on
 * this instance for a thread blocked on its monitor instead of being transmitted.
 */
public class ServerInvocation extends Invocation {

    static final long serialVersionUID = -6893438621657161919L;
    
    /**
     * MessageID of the request being delivered, taken from the input addressing headers; it is
     * null when those headers are absent. It is passed as the related request when a reliable
     * response is built, and it is written under the monitor.
     */
    private String requestId;
    
    private Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.provider.ServerInvocation");

    public ServerInvocation() {
    }

    /**
     * The three flags are passed to the superclass; they later decide whether terminate messages,
     * responses and faults go back on the anonymous channel.
     */
    public ServerInvocation(final Bookmark bookmark, final Processing processing, boolean anonymousFrom, boolean anonymousReplayTo, boolean anonymousFaultTo) {
        super(bookmark, processing, anonymousFrom, anonymousReplayTo, anonymousFaultTo);
    }

    /**
     * The choice depends on the sequence's AcksTo, not on this invocation's flags. An anonymous
     * AcksTo has no address to send to, so the ack is stored in anonymousAck and one waiting
     * thread is woken to return it.
     */
    void sendAck(final SequenceAcknowledgementHeader ack, final ContextHolder contextHolder, final IInputSequence sequence) {
        if (sequence.getAcksTo().isAnonymous()) {
            synchronized (this) {
                this.anonymousAck = ack;
                notify();
            }
        } else {
            super.sendAck(ack, contextHolder, sequence);
        }
    }

    /**
     * Unlike sendAck, this tests this invocation's anonymousFaultTo flag. Only the inner Fault is
     * kept, not the whole FaultMessage.
     */
    void sendFault(final FaultMessage fault) {
        if (this.anonymousFaultTo) {
            synchronized (this) {
                this.anonymousFault = fault.getFault();
                notify();
            }
        } else {
            super.sendFault(fault);
        }
    }

    /**
     * An anonymous From means the terminate message must ride back as the response, so it is built
     * here and stored rather than sent.
     */
    void sendTerminateSequence(final ContextHolder contextHolder, final IOutputSequence sequence, final Policy policy) throws SOAPException {
        if (this.anonymousFrom) {
            synchronized (this) {
                this.anonymousDestinationResponse = new SourceTerminateSequenceMessage(contextHolder, policy, this, sequence, null);
                notify();
            }
        } else {
            super.sendTerminateSequence(contextHolder, sequence, policy);
        }
    }
    
    /**
     * Sends an outgoing sequence message. Every failure except ThreadDeath is caught and logged at
     * debug level, so callers never see an exception from here.
     */
    void send(WSRMMessage message) {
        try {
            IOneWaySequence sequence = message.getSequence();
            // If the bookmark and processing cannot be set up, the message is dropped without
            // logging.
            if (!initializeBookmarkAndProcessing(sequence)) {
                return;
            }
            
            WaspSOAPMessage messageToSend = message.syndicate();
            ContextHolder contextHolder = message.getContextHolder();
         
            Map callContextData = contextHolder.getCallContextData();
            
            // Fault and normal messages need different output WS-Addressing headers, and both are
            // derived from the input headers in the call context.
            if (message.isFault()) {
                // ensure fault WS-A headers
                AddressingHeadersHelper.createAndSetupFaultOMIHfromIMIH(callContextData);
            } else {
                // ensure response WS-A headers
                AddressingHeadersHelper.createAndSetupResponseOMIHfromIMIH(callContextData);
            } 

              
            // The clone carries the syndicated SOAP message together with the original context
            // data, which now includes the headers set above.
            WaspContextHolder waspContextHolder = WaspContextHolder.createClone(contextHolder, messageToSend);
            
            // For an anonymous reply, handleShortOutput may return null, and then there is nothing
            // to return and no waiter is woken. Otherwise the processed message is wrapped as an
            // anonymous message and handed to the waiting thread.
            if (isAnonymous() ) {
                waspContextHolder = bookmark.handleShortOutput(waspContextHolder); 
                    if (waspContextHolder != null) { 
                      contextHolder = WsrmContextHolder.create(waspContextHolder);
                      WSRMMessage responseMessage = ProviderImpl.messageFactory.createAnonymousMessage(waspContextHolder.getSoapMessage(), contextHolder);
                      synchronized (this) {
                          this.anonymousDestinationResponse = responseMessage;
                          notify();                  
                      }
                    } 
            } else {
                // For an addressable endpoint, the result of the normal output path is passed on
                // so that a fault arriving on that path is processed.
                handleIncomingAnonymousFault(bookmark.handleOutput(waspContextHolder, null)); 
            }
        } catch (ThreadDeath e) {
            // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
            // catch-all below.
            throw e;
        } catch (Throwable e) {
            log.debug("Can't send message " + message + ", will try later", e);
        }   
    }

    /**
     * Tells the async callback frontend that the one-way message with this correlation id was
     * acknowledged. The sequence's processing must be a ServiceClientImpl; when it is null,
     * nothing happens.
     */
    void correlateResponse(IOneWaySequence sequence, String correlationId) {
        ServiceClientImpl serviceClient = (ServiceClientImpl)sequence.getProcessing();

        if (serviceClient != null) {
            AsyncCallbackService.Frontend frontend = serviceClient.getAsyncService();
            frontend.oneWayAck(correlationId);
        }
    }
    
    /**
     * Delivers one incoming sequenced message to the service and routes its response. After the
     * setup check passes, a waiter is always woken at the end and auto-confirmation is always
     * attempted, even if processing throws. An early return from the setup check skips both.
     */
    void deliver(WSRMMessage message) {
        // Stays false if setup fails or throws before it is computed, so auto-confirmation then
        // behaves as in normal mode.
        boolean asyncCallbackProcessing = false;
        try {
            IInputSequence inputSequence = (IInputSequence)message.getSequence();
            if (!initializeBookmarkAndProcessing(inputSequence)) {
                return;
            }
            
            asyncCallbackProcessing = isInAsyncCallbackProcessing();
            
            WaspSOAPMessage messageToDeliver = message.syndicate();
            ContextHolder contextHolder = message.getContextHolder();
              
            Map callContextData = contextHolder.getCallContextData();
            
            // The request's MessageID is captured for correlating a later reliable response; the
            // monitor keeps readers of requestId consistent.
            AddressingHeaders imih = (AddressingHeaders)callContextData.get("addressing.input");
            synchronized (this) {
                requestId = (imih != null) ? imih.messageID : null;
            }
            
            long messageNumber = message.getMessageNumber();
            // The sequence is told which message number is being processed before the handler
            // runs.
            inputSequence.setCurrentMessageNumber(messageNumber);
                
        
            // In async-callback mode, the sequence and message number must reach the client-side
            // context, so they go into the propagation map. That map is created if missing. In
            // normal mode, they go straight into the call context.
            if (asyncCallbackProcessing) {
                Map propagate = (Map)callContextData.get("async.callcontext.propagate.to.client");
                // bulletproof
                if (propagate == null) {
                    propagate = new HashMap();
                    callContextData.put("async.callcontext.propagate.to.client", propagate);
                }
                
                propagate.put("sequence.input", inputSequence);
                // The number is boxed as a Long; readers must cast to Long, not Integer.
                propagate.put("serverbookmark.message.number", new Long(messageNumber));
            } else {
                callContextData.put("sequence.input", inputSequence);
                callContextData.put("serverbookmark.message.number", new Long(messageNumber));
            }
            
                
            WaspContextHolder waspContextHolder = WaspContextHolder.createClone(contextHolder, messageToDeliver);
            
            // A null result means the service produced no response, as with a one-way operation.
            waspContextHolder = bookmark.handleInput(waspContextHolder);
            
                
            // In normal mode, a duplex partner's output sequence is prepared for replies. It is
            // given the input sequence's length, where -1 means unknown: an input length of 5
            // gives an output length of 5. It is then activated.
            if (!asyncCallbackProcessing) {
                DuplexSequence duplexSequence = Module.getDuplexRegistry().getSequence(inputSequence.getID());
                if (duplexSequence != null) {
                    OutputSequence outputSequence = duplexSequence.getOutputSequence();
                            
                    // the output sequence takes over the input sequence's length, if that one is set
                    long length = inputSequence.getLength();
                    if (length != -1) {
                        outputSequence.setLength(length);
                    }
                        
                    outputSequence.setActive(true);
                }
            }
            
            if (waspContextHolder != null) {
                contextHolder = WsrmContextHolder.create(waspContextHolder);
                callContextData = contextHolder.getCallContextData();
                
                // An anonymous response is wrapped as a source message on the currently active
                // output sequence and stored. The notify at the end of this method wakes the
                // waiter.
                if (isAnonymous()) {
                    IOneWaySequence sequence = SequenceImpl.getActiveOutputSequence(Current.getCallContext().getContextData());

                    synchronized (this) {
                        this.anonymousDestinationResponse = ProviderImpl.messageFactory.createSourceMessage(waspContextHolder.getSoapMessage(), contextHolder, null, message.getInvocation(), sequence, null);
                    }
                } else {
                    // ensure response WS-A headers 
                    AddressingHeadersHelper.createAndSetupResponseOMIHfromIMIH(callContextData);
                        
                    // If the call context has an active output sequence, the response is sent
                    // reliably over it. The effective output policy, if present, is copied into a
                    // fresh reliable-messaging Policy first, and requestId ties the response to
                    // its request.
                    IOutputSequence outputSequence = SequenceImpl.getActiveOutputSequence(callContextData);
                
                    if (outputSequence != null) {
                        EffectivePolicy policy = (EffectivePolicy)callContextData.get("policy.output");
                                                            
                        Policy wsrmPolicy = new Policy();
                        if (policy != null) Policy.setupPolicy(wsrmPolicy, policy); 
                            
                        SourceMessage responseMessage = ProviderImpl.messageFactory.createSourceMessage(
                        waspContextHolder.getSoapMessage(), contextHolder, wsrmPolicy, message.getInvocation(), outputSequence, requestId);
                
                        Source.send(responseMessage, outputSequence);
                    } else {
                        // ensure response WS-A headers
                        if (((WaspInternalSOAPMessage)waspContextHolder.getSoapMessage()).hasFault(null)) {
                            AddressingHeadersHelper.createAndSetupFaultOMIHfromIMIH(callContextData);
                        } else {
                            AddressingHeadersHelper.createAndSetupResponseOMIHfromIMIH(callContextData);
                        }
                        
                        try {
                            handleIncomingAnonymousFault(bookmark.handleOutput(waspContextHolder, null));
                        } catch (RemoteException ex) {
                            log.warn("Exception while sending unreliable response", ex);
                        }
                    }
                }
            } else {
                // otherwise we need to wake for "last message"
                synchronized (this) {
                    invocationFinished = true;
                }
            } 
        } catch (Exception e) {
            log.error("Exception while delivering message", e);
        }

        // Runs after success or a caught exception, so a thread waiting for this delivery is not
        // left blocked.
        synchronized (this) {
            notify();
        }
        
        _autoConfirmMessage(message, asyncCallbackProcessing);    
    }
    
    /**
     * Confirms delivery of the message number on its input sequence unless the sequence uses
     * explicit confirmation. In async-callback mode nothing is confirmed here. Failures are logged
     * as errors and never propagate, except ThreadDeath.
     */
    private void _autoConfirmMessage(WSRMMessage message, boolean asyncCallbackProcessing) {
        try {
            // during async callback processing the message is not confirmed here
            if (!asyncCallbackProcessing) {
                try {
                    IInputSequence sequence = (IInputSequence)message.getSequence();

                    if (!sequence.isExplicitConfirmation()) {
                            Destination.delivered(sequence, message.getMessageNumber());
                    } 
                } catch (ThreadDeath e) {
                    throw e;
                } catch (Throwable e) {
                    log.error("can't confirm message, should be delivered more times", e);
                }
            } 
        } catch (RuntimeException e1) {
            log.warn(e1);
        }
    }
    
    /**
     * For an addressable invocation, the fault is handled only during async-callback processing
     * and only for an output fault. The output sequence is found by the fault's wire id. Inside a
     * Template run guarded by a not-expired check, each pending message returned for the received
     * numbers gets a clone of the fault, marked as the RESPONSE to that message's id. Each clone
     * is fed into the input handler so the callback client receives the fault as its reply. For an
     * anonymous invocation, the invocation is only marked finished.
     */
    void deliverFault(final FaultMessage faultMessage) {
        if (!isAnonymous()) {
            final Fault fault = faultMessage.getFault();
            try {
                /* process output fault if necessary */
                    // asynchronous callback
                    if (!isInAsyncCallbackProcessing() || !fault.isOutput()) {
                        return;
                    }

                    
                    final IOutputSequence sequence = (IOutputSequence)Module.getOutputRegistry().getSequenceFromWireId(fault.getWireId());
                    if (sequence == null) {
                        log.warn("Fault on unknown output sequence: " + fault.getWireId());
                        return;                        
                    }

                    try {
                        Template.invoke(sequence, new Checker() {
                            public boolean check() throws Exception {
                                return !sequence.isExpired();
                            }
                        }, new Worker() {
                            public Object work() throws Exception {
                                // The received set of the output sequence's metadata selects which
                                // stored source messages are passed to delete; the returned
                                // iterator yields their metadata.
                                LongSet wholeSequence = sequence.getMetaData().getReceived();
                                Iterator metadata = Module.getSourceMessageStore().delete(sequence, wholeSequence);
                                SOAPMessage faltSoapMessage = faultMessage.syndicate();

                                while (metadata.hasNext()) {
                                    SourceMessage.SourceMessageMetadata md = (SourceMessage.SourceMessageMetadata)metadata.next();
                                    
                                    // Each pending message gets its own cloned fault SOAP message
                                    // and context, so setting the related ID on one does not
                                    // affect the others.
                                    WaspContextHolder waspContextHolder = WaspContextHolder.createClone(faultMessage.getContextHolder(), (WaspSOAPMessage)((WaspInternalSOAPMessage)faltSoapMessage).clone());
                                    
                                    AddressingHeaders addr = (AddressingHeaders)waspContextHolder.getCallContextData().get("addressing.input");
                                    // Without input addressing headers, the fault cannot be
                                    // related, and the loop stops, leaving any remaining metadata
                                    // unprocessed.
                                    if (addr == null) {
                                        break;
                                    } else {
                                        addr.setRelatedMessageID(md.getId(), AddressingHeaders.Relationship.RESPONSE);
                                    }

                                    bookmark.handleInput(waspContextHolder);
                                }

                                return null;
                            }
                        }, null); // no need to finally check, do your best

                    } catch (InvalidAcknowledgementFault _ex) {
                        // Invalid-acknowledgement and sequence-terminated faults end handling
                        // silently; any other Throwable is logged as a warning.
                        return;
                    } catch (SequenceTerminatedFault _ex) {
                        return;
                    } catch (ThreadDeath e) {
                        throw e;
                    } catch (Throwable _ex) {
                        log.warn("Should not happen!!", _ex);
                        return;
                    }                                       
            } catch (SequenceException se) {
                // bulletproof
                return;
            }
        } else {
            setInvocationFinished();
        }
    }


    /**
     * A single static lock shared by every instance, so concurrent CreateSequence requests cannot
     * both miss the lookups below and create duplicate sequences.
     */
    private static Object createSequenceLock = new Object();

    /**
     * Answers a CreateSequence request. It first reuses an input sequence already registered under
     * the request's MessageID, which covers retransmissions. It next looks for an existing duplex
     * match through the offered output wire id. Only then does it create a new sequence: a duplex
     * one when an offer is present, otherwise a one-way input sequence. It returns the
     * CreateSequenceResponse. It returns a CreateSequenceRefused fault message on any exception,
     * and null if setup fails or building the fault fails.
     */
    public Message deliverCSMessage(final DestinationCreateSequenceMessage message) {
        boolean isDuplexSequence = false;
        
        // value loading logic:
        // a) fresh sequence creation (input/output/duplex)
        // b) handling of duplex clients that uses one-way invocation (no response payload)
        synchronized (createSequenceLock) {
            try {
                String inputMessageId = message.getMessageId();      // create
                String outputWireId = message.getOfferedId();      // offering

                isDuplexSequence = (outputWireId != null);

                IInputSequence inputSequence = Module.getInputRegistry()
                                                     .loadSequenceFromCreateSequenceMessageId(inputMessageId, getProcessing());

                // A fresh MessageID for the response is generated on every call, including
                // retransmissions; for new sequences it is also stored in the sequence info.
                String outputMessageId = "omi:" + UUID.uuidgen();

                if (inputSequence == null) {
                    // is there sequence with known output-wire-id that is alive as the one of the sent callbacks
                    OutputSequence outputSequence = Module.getOutputRegistry()
                                                          .loadSequenceFromWireId(outputWireId, getProcessing());

                    if (outputSequence != null) {
                        // The input half is looked up under the found output sequence's ID.
                        inputSequence = Module.getInputRegistry().loadSequence(outputSequence.getID(), getProcessing());
                    }
                }

                if (inputSequence == null) {
                    String inputWireId = "req:" + UUID.uuidgen();

                    // An offered output wire id makes the sequence duplex: a dsi-prefixed sequence
                    // id is created, both wire ids are registered, and the output half is
                    // activated at once so responses can flow.
                    if (isDuplexSequence) {
                        String sequenceId = "dsi:" + UUID.uuidgen();

                        // Note: server side: incoming message "MessageID" is stored as "CreateSequenceMessageID" 
                        // of ServerDuplex
                        // and outgoing message (response to create sequence response) "MessageID" is stored as 
                        // message of ServerOutputSequence
                        IDuplexSequenceRegistry.ServerDuplexSequenceInfo info = new IDuplexSequenceRegistry.ServerDuplexSequenceInfo(sequenceId, inputWireId, outputWireId, getProcessing(), inputMessageId, outputMessageId, message.getAcksTo());

                        DuplexSequence duplexSequence = Module.getDuplexRegistry().createServerSequence(info);
                        inputSequence = (IInputSequence)duplexSequence.getInputSequence();

                        duplexSequence.getOutputSequence().setActive(true);
                    } else {
                        // Without an offer, only a one-way input sequence with an isi-prefixed id
                        // is registered; the generated req-prefixed wire id identifies it on the
                        // wire.
                        String sequenceId = "isi:" + UUID.uuidgen();

                        // Note: server side: incoming message "MessageID" is stored as "CreateSequenceMessageID" of
                        // ServerInput
                        // and outgoing message (response to create sequence response) "MessageID" is stored as message 
                        // of ServerOutputSequence
                        IOneWaySequenceRegistry.ServerInputSequenceInfo info = new IOneWaySequenceRegistry.ServerInputSequenceInfo(sequenceId, inputWireId, getProcessing(), message.getAcksTo(), inputMessageId, outputMessageId);

                        inputSequence = Module.getInputRegistry().createServerSequence(info);
                    }
                }

                EndpointReference acksTo;

                if (isDuplexSequence) {

                    // For duplex sequences, acknowledgements for the server's output half go to
                    // this service's own URL, or to the connection URI for internal services.
                    acksTo = new EndpointReference(_getServiceOrConnectionUrl());
                } else {
                    acksTo = null; // issued by server
                }
                // A null return means no CreateSequenceResponse is produced.
                if (!initializeBookmarkAndProcessing(inputSequence)) {
                    return null;
                }

                // ensure response WS-A headers
                Map contextData = message.getContextHolder().getCallContextData();

                AddressingHeadersHelper.createAndSetupControlOMIHfromIMIH(contextData);
                AddressingHeaders omih = (AddressingHeaders)contextData.get("addressing.output");

                // If no output headers could be derived, minimal headers are created that still
                // relate the response to the request's MessageID.
                if (omih == null) {
                    // bulletproof
                    omih = new AddressingHeaders(new EndpointReference());
                    omih.setRelatedMessageID(inputMessageId, null);
                    contextData.put("addressing.output", omih);
                }

                // The response's MessageID is forced to the generated outputMessageId, so it
                // matches what was stored for newly created sequences.
                omih.messageID = outputMessageId;
                // policy must be setup from omih target
                ClientBookmarkImpl.setupOutputPolicy(contextData);
                // copy from addressing target endpoint
                EffectivePolicy ep;
                // The effective output policy from the current call context is merged into the
                // message's Policy before the response is built.
                ep = (EffectivePolicy)Current.getCallContext().getContextData().get("policy.output");
                if (ep != null) {
                    Policy.setupPolicy(message.getPolicy(), ep);
                    Current.getCallContext().getContextData().put("policy.output", ep);
                }

                SourceCreateSequenceResponseMessage responseMessage = new SourceCreateSequenceResponseMessage(message.getContextHolder(), message.getPolicy(), message.getInvocation(), inputSequence, inputMessageId, acksTo, null);

                return responseMessage;
            } catch (Exception e) {
                // The first argument is true for one-way requests and false for duplex ones; the
                // caught exception's text goes into the refusal reason.
                Fault fault = new CreateSequenceRefusedFault(!isDuplexSequence, "Sequence cannot be created since following exception was caught " + e);
                
                try {
                    FaultMessage faultMessage = ProviderImpl.messageFactory.createFaultMessage(fault, message.getContextHolder(), message.getMessageFactory());
                    
                    return faultMessage;
                } catch (SOAPException e1) {
                    // this should not happen
                    log.error("Exception while sending CreateSequenceRefused fault", e1);
                    return null;
                } 
            }
        } // synchronize-d
    }

    /**
     * Returns the service endpoint URL. When that is null, as for an internal service, it returns
     * the transport connection's URI from the call context, which must then be present.
     */
    private static final String _getServiceOrConnectionUrl() {
        String serviceUrl = Current.getServiceEndpointContext().getServiceEndpoint().getServiceURL();
                    
        // internal service
        if (serviceUrl == null) {
            Connection cn = (Connection)Current.getCallContext().getContextData().get("wasp.transport.connection");
            
            serviceUrl = cn.getURI().toExternalForm();
        }

        return serviceUrl;
    }

    /**
     * Handles a LastMessage marker. In async-callback mode it is delivered like an ordinary
     * message. Otherwise, for a duplex sequence, the sequence length is fixed at the marker's
     * number, for example 7 for message 7, and a LastMessage is emitted on the output half: stored
     * for an anonymous reply, else sent. For a one-way sequence, only the input length is fixed
     * and the invocation is marked finished. The message is then auto-confirmed.
     */
    public void deliverLastMessage(final DestinationLastMessage message) {
        IOneWaySequence inputSequence = message.getSequence();

        if (!initializeBookmarkAndProcessing(inputSequence)) {
            return;
        }
        
        boolean asyncCallbackProcessing = isInAsyncCallbackProcessing();
                
        // a) If any kind of of duplex sequence (as AC client or as duplex) then we must ack the last message
        // otherwise 
        // b) If one way or one way reliable sequence (as AC client) then we don't need to send anything
        if (asyncCallbackProcessing) {
            deliver(message);
        } else {
            // a)
            try {
                IDuplexSequence duplexSequence = (IDuplexSequence)Module.getDuplexRegistry().getSequence(inputSequence.getID());

                if (duplexSequence != null) {
                    duplexSequence.setLength(message.getMessageNumber());

                    // like deliver
                    IOutputSequence outputSequence = (IOutputSequence)(duplexSequence.getOutputSequence());
                    SourceMessage responseMessage = new SourceLastMessage(message.getContextHolder(), message.getPolicy(),
                            this, outputSequence, null);

                    // Output addressing headers are ensured in the shared context data before the
                    // LastMessage leaves; a bare header set is inserted when none could be
                    // derived.
                    Map contextData = message.getContextHolder().getCallContextData();
                    AddressingHeadersHelper.createAndSetupControlOMIHfromIMIH(contextData);
                    AddressingHeaders omih = (AddressingHeaders)contextData.get("addressing.output");

                    if (omih == null) {
                        // bulletproof
                        omih = new AddressingHeaders(new EndpointReference());
                        contextData.put("addressing.output", omih);
                    }

                    if (isAnonymous()) {
                        synchronized (this) {
                            this.anonymousDestinationResponse = responseMessage;
                            notify();
                        }
                    } else {
                        // The addressable branch sends a separately constructed SourceLastMessage;
                        // responseMessage is used only on the anonymous branch.
                        Source.send(new SourceLastMessage(message.getContextHolder(), message.getPolicy(), this,
                                outputSequence, null), outputSequence);
                    }
                } else {
                    inputSequence.setLength(message.getMessageNumber());

                	// further processing is not necessary, but synchronized call will try to ack last message
            		synchronized (this) {
                        // No response is expected for a one-way last message, so finishing and
                        // waking the waiter lets a synchronous caller proceed to acknowledge it.
                        invocationFinished = true;
                        notify();
                    }
                }

                _autoConfirmMessage(message, asyncCallbackProcessing);
            } catch (Exception e) {
                log.error("Can't deliver LastMessage message", e);
            }
        }
    }
    
    public final String toString() {
        StringBuffer string = new StringBuffer();
        string.append("ServerIvocation=");
        string.append(getInvocationId());
        string.append(";anonymousFrom=");
        string.append(anonymousFrom);
        string.append(";anonymousReplyTo=");
        string.append(anonymousReplayTo);
        string.append(";anonymousFaultTo=");
        string.append(anonymousFaultTo);
        return string.toString();        
    }
    
    /**
     * True only when the server bookmark has an endpoint context whose data holds the
     * async-callback service entry; the bookmark must be a ServerBookmarkImpl.
     */
    private final boolean isInAsyncCallbackProcessing() {
        ServiceEndpointContext context = ((ServerBookmarkImpl)bookmark).getServiceEndpointContext();     
        return (context != null && context.getContextData().get("serverbookmark.async.callback.service") != null);
    }
}
