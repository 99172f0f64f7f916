/*
 * Handles one client invocation's reliable-messaging exchanges. send passes an outgoing message
 * through the bookmark and inspects the reply it gets back at once, while deliver, deliverFault
 * and deliverLastMessage accept incoming messages. Each path that produces a reply stores it in
 * anonymousDestinationResponse and calls notify inside a block synchronized on this object, so a
 * thread waiting on this invocation's monitor can pick it up. Failures in send and deliver are
 * logged and not rethrown, except ThreadDeath.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.async.AsyncCallbackService;
import com.ixretia.wasp.async.AsyncConversationImpl;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.DestinationLastMessage;

import java.util.Map;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Contains all client side information about the invocation.
 * <p>
 * This class is used for message exchange with endpoint.
 * 
 */
public class ClientInvocation extends Invocation {
    
    /**
     * Identifier for serialization.
     */
    static final long serialVersionUID = -3617730633697137808L;
    
    /**
     * Log category.
     */
    private static final Category log = Category.getCategory(ClientInvocation.class.getName());
    
    /**
     * Transient, so it is not serialized with the invocation and is null after deserialization; in
     * this class it is set only by setAsyncConversation.
     */
    protected transient AsyncConversationImpl asyncConversation;

    /**
     * default constructor for serialization only.
     */
    public ClientInvocation() {

    }
    
    /**
     * Constructor.
     * @param bookmark the client bookmark.
     * @param processing the processing of the invocation.
     */
    public ClientInvocation(Bookmark bookmark, Processing processing, boolean anonymousFrom, boolean anonymousReplayTo, boolean anonymousFaultTo) {
        super(bookmark, processing, anonymousFrom, anonymousReplayTo, anonymousFaultTo);
    }
    
    /**
     * Takes only the bookmark, processing, the three anonymity flags and the message factory from
     * the source; init runs before the factory is set, and createClone itself does not copy the
     * async conversation.
     */
    public static ClientInvocation createClone(ClientInvocation invocation) {
        ClientInvocation newInvocation = new ClientInvocation(invocation.getBookmark(), invocation.getProcessing(),
            invocation.anonymousFrom, invocation.anonymousReplayTo, invocation.anonymousFaultTo);
        
        newInvocation.init();
        newInvocation.setMessageFactory(invocation.getMessageFactory());
        return newInvocation;
    }
    
    public void setAsyncConversation(Map messageProperties) {
        if (isAnonymous()) {
            asyncConversation = (AsyncConversationImpl) messageProperties.get("runtime.invocation.async.asyncresult");
        }
    }
    
    /**
     * @param message to be send
     */
    void send(WSRMMessage message) {
        try {
            // When initializeBookmarkAndProcessing returns false, the message is dropped without
            // syndication or logging.
            IOneWaySequence sequence = message.getSequence();
            if (!initializeBookmarkAndProcessing(sequence)) {
                return;
            }
            WaspSOAPMessage messageToSend = message.syndicate();
            WaspContextHolder waspContextHolder = WaspContextHolder.createClone(message.getContextHolder(), messageToSend);
            Map callContextData = waspContextHolder.getCallContextData();
            AddressingHeadersHelper.createAndSetupResponseOMIHfromIMIH(callContextData);
            Map messageProperties = waspContextHolder.getMessageProperties();
            // Blanks the async result entry before output; handleIncomingAnonymousFault later puts
            // the asyncConversation field back under the same key on the reply's properties.
            messageProperties.put("runtime.invocation.async.asyncresult", null);
            // The returned context may be null, and both handlers below return early on null, so
            // in that case no response is stored.
            waspContextHolder = bookmark.handleOutput(waspContextHolder, getProcessing());
            // receive CreateSequenceResponse or Fault
            // Fault but not for CS (means invocation has already completed fault)
            if (!handleIncomingAnonymousCSRMessage(waspContextHolder)) {
                handleIncomingAnonymousFault(waspContextHolder);
            }
        } catch (ThreadDeath e) {
            // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
            // catch-all below.
            throw (e);
        } catch (Throwable e) {
            // Any other failure, including one thrown by the reply handlers, is logged only at
            // debug level, and the caller of send sees no exception.
            log.debug("Can't send message '" + message + "', will try later", e);
        }
    }
    
    /**
    * Correlate invocation for CR.
    * @param correlationId correlation ID.
    */
    void correlateResponse(IOneWaySequence sequence, String correlationId) {
        // Signals the captured conversation with a one-way response carrying null; when no
        // conversation was captured, the call does nothing.
        if (asyncConversation != null) {
            asyncConversation.onMessage(new AsyncCallbackService.OneWayResponseMessage(null));
        }
    }
    
    void deliver(WSRMMessage message) {
        try {
            // The cast expects an input sequence; any other sequence type throws
            // ClassCastException, which the catch below logs.
            IInputSequence inputSequence = (IInputSequence)message.getSequence();
            if (!initializeBookmarkAndProcessing(inputSequence)) {
                return;
            }
            
            WaspSOAPMessage messageToDeliver = message.syndicate();
            
            // Records the message number on the sequence before the bookmark runs, and also passes
            // the number and the sequence to the handlers through the call context keys below.
            inputSequence.setCurrentMessageNumber(message.getMessageNumber());
            WaspContextHolder waspContextHolder = WaspContextHolder.createClone(message.getContextHolder(), messageToDeliver);
            Map callContextData = waspContextHolder.getCallContextData();
            callContextData.put("sequence.input", inputSequence);
            callContextData.put("serverbookmark.message.number", new Long(message.getMessageNumber()));
            waspContextHolder = bookmark.handleShortInput(waspContextHolder);
            // notify must be called while holding this object's monitor, or it throws
            // IllegalMonitorStateException; the lock also makes the field write visible to a
            // thread that then takes the same monitor.
            synchronized (this) {
                ContextHolder contextHolder = WsrmContextHolder.create(waspContextHolder);
                // Wraps the bookmark's reply as a destination message with no policy, replacing
                // any response stored earlier.
                anonymousDestinationResponse = ProviderImpl.messageFactory.createDestinationMessage(waspContextHolder.getSoapMessage(), contextHolder, null, message.getInvocation());
                notify();
            }
            // confirmed as on the server, so that the next response of the sequence (in order) follows
            if (!inputSequence.isExplicitConfirmation()) {
                // Without explicit confirmation the message is marked as delivered right away, so
                // the next message of the sequence in order can follow.
                Destination.delivered(inputSequence, message.getMessageNumber());
            }
        } catch (ThreadDeath e) {
            throw (e);
        } catch (Throwable e) {
            // A failure before the synchronized block stores no response and wakes no waiter.
            log.error("Can't deliver message", e);
        }
    }
    
    void deliverFault(FaultMessage fMessage) {
        synchronized (this) {
            anonymousDestinationResponse = fMessage;
            notify();
        }
    }
    
    /**
     * Always throws, because a client invocation does not accept CreateSequence messages.
     */
    public Message deliverCSMessage(DestinationCreateSequenceMessage message) {
        throw new IllegalStateException("Can't deliver CS message to client!!");
    }
    
    public void deliverLastMessage(DestinationLastMessage message) {
        deliver(message);
    }
    
    /**
     * Returns string representation of this invocation info.
     *
     * @return string representation of this invocation info.
     */
    public final String toString() {
        StringBuffer string = new StringBuffer();
        string.append("ClientInvocation=");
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
     * @param waspContextHolder where to get the response message and its context data
     * @return true if message is 'create sequence response'.
     */
    private boolean handleIncomingAnonymousCSRMessage(WaspContextHolder waspContextHolder) throws PolicyException, SOAPException, WSRMSerializationException {

        // have Short RM response?
        if (waspContextHolder == null) {
            return false;
        }

        // Treats the reply as a CreateSequenceResponse only when input addressing headers are
        // present and the SOAP action matches; otherwise send falls back to fault handling.
        Map callContextData = waspContextHolder.getCallContextData();
        String soapAction = waspContextHolder.getSoapMessage().getSOAPAction();
        AddressingHeaders imih = (AddressingHeaders) callContextData.get("addressing.input");
        if ((imih != null) && soapAction.equals(Constants.CREATE_SEQUENCE_RESPONSE_ACTION)) {

            // Starts from an empty policy and fills it from the effective input policy only when
            // one is present.
            Policy policy = new Policy();
            EffectivePolicy ep = (EffectivePolicy) callContextData.get("policy.input");
            if (ep != null) {
                Policy.setupPolicy(policy, ep);
            }

            DestinationCreateSequenceResponseMessage responseMessage = new DestinationCreateSequenceResponseMessage(waspContextHolder.getSoapMessage(), waspContextHolder, policy, this,imih.getRelatedMessageID(null));

            synchronized(this) {
                anonymousDestinationResponse = responseMessage;
                notify();
            }

            return true;
        }

        return false;
    }
    
    protected ProviderImpl.MessageType handleIncomingAnonymousFault(WaspContextHolder waspContextHolder) throws SOAPException {
        if (waspContextHolder == null) {
            return null;
        }
        
        // The superclass classifies the reply, and the type it returns decides below between a
        // WS-RM fault message and a plain anonymous message.
        ProviderImpl.MessageType messageType = super.handleIncomingAnonymousFault(waspContextHolder);
        waspContextHolder.getMessageProperties().put("runtime.invocation.async.asyncresult", asyncConversation);
        ContextHolder contextHolder = WsrmContextHolder.create(waspContextHolder);
        WSRMMessage responseMessage;
        // A WSRM_FAULT becomes a fault message built with this invocation's own message factory;
        // any other type keeps the reply SOAP message unchanged inside an anonymous message.
        if (messageType.getType() == ProviderImpl.WSRM_FAULT){
            responseMessage =  ProviderImpl.messageFactory.createFaultMessage(messageType.getFault(), contextHolder, getMessageFactory());
        } else {            // Fault from One-way invocation - empty SOAP body
             responseMessage = ProviderImpl.messageFactory.createAnonymousMessage(waspContextHolder.getSoapMessage() ,contextHolder);
        }
        synchronized (this) {
            anonymousDestinationResponse = responseMessage;
            notify();
        }
        return messageType;
    }
}
