package com.ixretia.wasp.wsrm.lb;

import com.ixretia.wasp.wsrm.feb2005.Utils;
import com.ixretia.wasp.wsrm.feb2005.provider.ProviderImpl;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;

import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.ixretia.logging.Category;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.handler.WaspGenericHandler;
import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;

/**
 * Client/Server handler implementation.
 *
 */
public class Handler extends WaspGenericHandler {

    private static Category log = Category.getCategory(Handler.class.getName());

    /**
     * This is used to distinguish node instances
     */
    private final String waspInstanceName;
    
    public Handler() {
        // Stays null when there are no initial arguments or no "wasp.instance.name" entry.
        // Ownership comparisons in handleInputServer depend on this value.
        Map initArgs = Wasp.getInitialArguments();
        waspInstanceName = initArgs == null ? null : (String)initArgs.get("wasp.instance.name");
    }
    
    /**
     * Return true if the current processing is client side (including asynchronous callbacks)
     * @return true if the current processing is client side, false otherwise
     */
    private static boolean isClientSide() {
        // Asynchronous callbacks arrive as server processing but carry the callback service key,
        // so they are treated as client side. That way their responses get their cookies stored.
        if (Current.getProcessingType() == Current.CLIENT_PROCESSING) { // client processing
            return true;
        } else if (Current.getCallContext().getContextData().get("serverbookmark.async.callback.service") != null) { // catches asynchronous calls
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see javax.xml.rpc.handler.GenericHandler#handleInput(javax.xml.rpc.handler.MessageContext)
     */
    public boolean handleInput(MessageContext handlerContext) {
        // The same decision is made again for every message; input and output each go through one
        // client or one server path.
        return isClientSide() ? handleInputClient(handlerContext) : handleInputServer(handlerContext);
    }

    /* (non-Javadoc)
     * @see javax.xml.rpc.handler.GenericHandler#handleOutput(javax.xml.rpc.handler.MessageContext)
     */
    public boolean handleOutput(MessageContext handlerContext) {
        return isClientSide() ? handleOutputClient(handlerContext) : handleOutputServer(handlerContext);
    }
    
    /*
     * CLIENT SIDE
     */
    
    /**
     * This method is called on the client side (when receiving a response).
     * We search for sequenceId and store it along with the content of cookie
     * 
     * @param context current message context
     * @return true if we handled the message fine, false otherwise
     */
    private boolean handleInputClient(MessageContext context) {
        // try to get sequence id
        SequenceId sequenceId = getSequenceId(context, false);
        
        // store the cookie
        if (sequenceId != null) {
            // Only replies that carry a sequence id (or a fault naming one) get their cookie
            // stored.
            storeCookieValue(sequenceId);
        }
        
        return true; // there's no error
    }
    
    /**
     * This method is called on the client side (before sending a request).
     * We check for previously stored cookies values (for this sequence), and set them in the Cookie Manager
     * 
     * @param context current message context
     * @return true if we handled the message fine, false otherwise
     */
    private boolean handleOutputClient(MessageContext context) {
        // restore the cookie
        restoreCookieValue(context);
        
        return true; // there's no error
    }

    /*
     * SERVER SIDE
     */
    
    /**
     * Called on the server (when sending response).
     * We add a cookie if this was an CreateSequenceResponse. Cookie will have a value of current WASP instance.
     * @param context
     * @return true if we handled the message fine, false otherwise
     */
    private boolean handleOutputServer(MessageContext context) {
        // The server side only ever adds the cookie here; every other response leaves the cookie
        // context data as handleInputServer set it.
        WaspSOAPMessage soapMessage = (WaspSOAPMessage) (Object) ((WaspSOAPMessageContext) context).getMessage();
        String soapAction = soapMessage.getSOAPAction();
        // Only a CreateSequenceResponse gets this instance's name as its cookie, because that is
        // the first reply of a new sequence. The load balancer can then send the sequence's later
        // messages to this node.
        if ((soapAction != null) && (soapAction.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse"))) {
            // add cookie
            Current.getCallContext().getContextData().put("cookie.value.key", waspInstanceName);
        }
        
        return true; // there's no error
    }
    
    /**
     * Return true if the request is aimed at this node and we can process it.
     * If this node can't process it, empty the SOAP message, set cookies to ensure further grouping and return false.
     * 
     * @param handlerContext
     * @return true if we can process the message, false otherwise
     */
    private boolean handleInputServer(MessageContext handlerContext) {
        // try to get sequence id
        SequenceId sequenceId = getSequenceId(handlerContext, false);
        // Messages outside any RM sequence are processed locally without touching cookies.
        if (sequenceId == null) {
            log.debug("No sequenceId found, returning...");
            return true;
        }
        
        // try to get owner of the sequence
        String sequenceOwner = getSequenceOwner(sequenceId);
        try {
            // A store failure in getSequenceOwner throws before this point, so only sequences
            // with no recorded owner are claimed here.
            if (sequenceOwner == null) {
                // this is a new sequence, reserve it to us (there's a slim chance that sequence was just created by 
                // aother node, but if that's the case that node already set it's cookie, so it won't matter that much)
                sequenceOwner = waspInstanceName;
                return true;
            } else {
                if (sequenceOwner.equals(waspInstanceName)) {
                    // sequence belongs to this node, return true
                    return true;
                } else {
                    // boo, sequence belongs to somewhere else. return false.
                    // First, we make soap message empty
                    WaspSOAPMessageContext msgContext = (WaspSOAPMessageContext)handlerContext;
                    // The request is emptied and the flag set before returning false. Under
                    // JAX-RPC, false stops later handlers, so the WSRM handler never sees a
                    // message owned by another node.
                    msgContext.setMessage(null);
                    msgContext.setProperty("SOAPMessage.empty", Boolean.TRUE);
                    return false;
                }
            }
        } finally {
            // This runs on every return path. The reply cookie always names the owner: this node
            // for new or local sequences, the other node for rejected requests.
            Current.getCallContext().getContextData().put("cookie.value.key", sequenceOwner);
        }
    }
    
    /*
     * Utility methods
     */

    /**
     * Return sequenceId found in the internal SOAP message or, if this is as least attempt, 
     * event when disacarded by WSRM/Terminating (ie: CreateSequence or Sequence directed to
     * the sequence of type "urn:replies"), or reverse the direction, if this is a SequenceAcknowledgement.
     * 
     * @param msgContext
     * @param isOutput should we treat the sequence as output or input
     * @return sequenceId found
     */
    private SequenceId getSequenceId(MessageContext msgContext, boolean isOutput) {
        // Any SOAPException while reading headers or the message type yields null, so unparsable
        // messages behave as if they belonged to no sequence.
        WaspSOAPMessageContext context = (WaspSOAPMessageContext)msgContext;
        WaspInternalSOAPMessage msg = (WaspInternalSOAPMessage) context.getMessage();
        
        SequenceId sequenceId;
        
        // try to get sequenceId of a valid rm message
        try {
            sequenceId = getSequenceId(msg, isOutput);
        } catch (SOAPException e) {
            // couldn't parse the message
            return null;
        }
        
        // try to get sequence id as an at least attemp
        if (sequenceId == null) {
            // try to get message type
            ProviderImpl.MessageType messageType; 
            try {
                messageType = ProviderImpl.getMessageType(msg);
            } catch (SOAPException e) {
                return null;
            }
            
            // if it's a fault, get fault wire id
            if (messageType.getType() == 2) {
                Fault fault = messageType.getFault();
                sequenceId = new SequenceId(fault.getWireId(), fault.isOutput());
            }
        }
        
        return sequenceId;
    }
    
    /**
     * Return sequenceId found in the internal SOAP message. 
     * 
     * @param msg The incoming message
     */
    private static final SequenceId getSequenceId(SOAPMessage msg, boolean isOutput) throws SOAPException {
        SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
        SOAPHeader header = envelope.getHeader();
        if (header != null) {
            // The first RM header with a sequence id wins, so header order decides which sequence
            // is used.
            Iterator i = header.getChildElements();
            while (i.hasNext()) {
                Node node = (Node) i.next();
                if (node instanceof SOAPElement) {
                    SOAPElement ele = (SOAPElement) node;
                    SequenceId sequenceId = getSequenceId(envelope, ele, isOutput);
                    if (sequenceId != null)
                        return sequenceId;
                }
            }
        }
        return null;
    }
    
    /**
     *  Returns sequence id if the given element is rm 2005/02 Sequence/SequenceAcknowledgement/AckRequested (null otherwise).
     * 
     * @param ele The header element
     */
    private static final SequenceId getSequenceId(SOAPEnvelope envelope, SOAPElement ele, boolean isOutput) throws SOAPException {
        Name name = ele.getElementName();
        if (!name.getURI().equals("http://schemas.xmlsoap.org/ws/2005/02/rm")) {
            return null;
        }
    
        String localName = name.getLocalName();
        // Any other RM 2005/02 header (for example CreateSequence) gives no id here.
        if (!(localName.equals("Sequence") || localName.equals("SequenceAcknowledgement") || localName.equals("AckRequested"))) {
            return null;
        }

        String wireId;
        
        wireId = Utils.getSequenceId(envelope, ele);
        // An acknowledgement refers to the sequence running the other way, so its direction is
        // flipped. On client output (isOutput true), an ack header yields an input sequence.
        isOutput = (localName.equals("SequenceAcknowledgement")) ? !isOutput : isOutput; 

        return new SequenceId(wireId, isOutput);
    }
    
    /**
     * Returns instance name of the node owning the sequence or null otherwise.
     * 
     * @param sequenceWireId
     * @return instance name of the node owning the sequence or null otherwise
     */
    private String getSequenceOwner(SequenceId sequenceWireId) {
        String owner = null;
        
        // The lookup goes to the output or input store according to direction. The same wire id in
        // the other store is not consulted.
        try {
            if (sequenceWireId.isOutput()) {
                owner = Module.outputStore.findSequenceOwner(sequenceWireId.getWireId());
            } else {
                owner = Module.inputStore.findSequenceOwner(sequenceWireId.getWireId());
            }
        } catch (PersistentStoreException e) {
            // the owner is unknown, so the sequence must not be claimed by this node
            throw new JAXRPCException("Couldn't look up the owner of " + sequenceWireId, e);
        }
        
        return owner;
    }

    /**
     * Stores the value of the cookie in persistent store on a sequence
     */
    private void storeCookieValue(final SequenceId sequenceId) {
        String cookieValue = com.ixretia.wasp.lb_cookies_interceptor.Utils.getClientCookies();
        // Without client cookies nothing is stored, and any cookie saved earlier on the sequence
        // is kept.
        if (cookieValue == null) {
            return;
        }
        
        final Processing processing;
        // Asynchronous callbacks run as server processing, so the
        // endpoint is used as the processing context there.
        if (Current.getProcessingType() == Current.CLIENT_PROCESSING) {
            processing = (Processing) Current.getServiceClientContext().getServiceClient();
        } else {
            processing = (Processing) Current.getServiceEndpointContext().getServiceEndpoint();
        }
        
        // The anonymous workers may only capture final locals.
        final String finalCookieValue = cookieValue;
        
        try {
            if (sequenceId.isOutput()) {
                // The metadata change happens inside the registry's invocation template, after the
                // loaded sequence is registered with Template.
                Module.outputRegistry.invocationTemplate(
                        null,
                        new IOneWaySequenceRegistry.Worker() {
                            public Object work() throws SequenceException {
                                IOutputSequence sequence = (IOutputSequence)
                                    Module.outputRegistry.loadSequenceFromWireId(sequenceId.getWireId(), 
                                                                                 processing);
                                Template.registerNewResource(sequence);
                                SequenceMetaData md = sequence.getMetaData();
                                md.setCookieValue(finalCookieValue);
                                return null;
                            }
                        },
                        null
                );
            } else {
                Module.inputRegistry.invocationTemplate(
                        null,
                        new IOneWaySequenceRegistry.Worker() {
                            public Object work() throws SequenceException {
                                IInputSequence sequence = 
                                    Module.inputRegistry.loadSequenceFromWireId(sequenceId.getWireId(), processing);
                                Template.registerNewResource(sequence);
                                SequenceMetaData md = sequence.getMetaData();
                                md.setCookieValue(finalCookieValue);
                                return null;
                            }
                        },
                        null
                );
            }
        } catch (SequenceException e) {
            // A failure is only logged; handleInputClient still returns true and the response is
            // processed normally.
            log.error("Couldn't store the cookie value on " + sequenceId);
        }
    }

    /**
     * Restores cookie value associated with the target sequence (stored in the sequence metadata)
     * @param handlerContext handler context
     */
    private void restoreCookieValue(MessageContext handlerContext) {
        // try to get sequence id
        SequenceId sequenceId = getSequenceId(handlerContext, true);
        if (sequenceId == null) {
            return;
        }
        
        // try to get the sequence
        IOneWaySequence sequence;
        try {
            if (sequenceId.isOutput()) {
                sequence = (IOneWaySequence) Module.outputRegistry.getSequenceFromWireId(sequenceId.getWireId());
            } else {
                sequence = (IOneWaySequence) Module.inputRegistry.getSequenceFromWireId(sequenceId.getWireId());
            }
        } catch (SequenceException e) {
            return;
        }
        // An unknown sequence, or one with no stored cookie, sends the request without a routing
        // cookie.
        if (sequence == null) {
            return;
        }
        
        // get the cookie value
        SequenceMetaData md = sequence.getMetaData();
        String cookieValue = md.getCookieValue();
        if (cookieValue == null) {
            return;
        }
        
        // store this cookie
        com.ixretia.wasp.lb_cookies_interceptor.Utils.addClientCookies(cookieValue);
    }
}
