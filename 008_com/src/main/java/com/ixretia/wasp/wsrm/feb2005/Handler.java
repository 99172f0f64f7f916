package com.ixretia.wasp.wsrm.feb2005;

import com.ixretia.wasp.rpc.handler.HandlerChainInvoker;
import com.ixretia.wasp.webservice.ClientBookmarkImpl;
import com.ixretia.wasp.webservice.ServerBookmarkImpl;
import com.ixretia.wasp.wsrm.feb2005.provider.ClientInvocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.DestinationCreateSequenceMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.DestinationCreateSequenceResponseMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.DestinationMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.Invocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.Policy;
import com.ixretia.wasp.wsrm.feb2005.provider.ProviderImpl;
import com.ixretia.wasp.wsrm.feb2005.provider.ServerInvocation;
import com.ixretia.wasp.wsrm.feb2005.provider.SourceMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.WsrmContextHolder;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.DestinationLastMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.protocol.DestinationTerminateSequenceMessage;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceImpl;
import com.ixretia.wsaddressing.WSAddressingHandler;

import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspGenericHandler;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.rpc.handler.WaspHandlerChain;
import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;

/**
 * The WS-ReliableMessaging handler of the default client and server handler chains.
 * <p>
 * On the client, a request sent while an output sequence is active is handed to the RM
 * engine, which numbers and stores it and sends it (and resends it) from its sender threads,
 * continuing the handler chain at a bookmark after this handler; a response carrying RM headers
 * (acknowledgements) is given to the engine. On the server, RM protocol messages
 * (CreateSequence, TerminateSequence, LastMessage) are answered here and messages of a sequence
 * are stored and delivered to the service in order, once, from the engine's delivery threads;
 * the answer (acknowledgement, response or fault) goes back on the connection.
 */
public class Handler extends WaspGenericHandler {

    private static final Category log = Category.getCategory(Handler.class.getName());

    public boolean handleOutput(MessageContext context) {
        if (Current.getProcessingType() != Current.CLIENT_PROCESSING) {
            return true; // server responses leave as they are
        }
        Map callContextData = Current.getCallContext().getContextData();
        IOutputSequence sequence = SequenceImpl.getActiveOutputSequence(callContextData);
        if (sequence == null) {
            return true;
        }
        WaspSOAPMessageContext messageContext = (WaspSOAPMessageContext) context;
        Processing client = (Processing) messageContext.getProperty("runtime.invocation.serviceclient");
        if (client == null) {
            client = sequence.getProcessing();
        }
        try {
            Bookmark bookmark = new ClientBookmarkImpl(position(messageContext));
            bookmark.init(client);
            ClientInvocation invocation = new ClientInvocation(bookmark, client, true, true, true);
            invocation.init();
            invocation.setAsyncConversation(messageContext.getProperties());
            // The engine keeps the message and copies it for every send and the store: a lazily
            // filled body would be used up by the first write, so a built copy is kept instead.
            WaspSOAPMessage soapMessage = (WaspSOAPMessage) ((WaspInternalSOAPMessage) messageContext.getMessage()).clone();
            ContextHolder contextHolder = WsrmContextHolder.create(WaspContextHolder.create(Current.getCallContext(),
                messageContext.getProperties(), soapMessage));
            Policy policy = new Policy();
            EffectivePolicy ep = ClientBookmarkImpl.setupOutputPolicy(callContextData);
            if (ep != null) {
                Policy.setupPolicy(policy, ep);
            }
            SourceMessage message = ProviderImpl.messageFactory.createSourceMessage(soapMessage, contextHolder,
                policy, invocation, sequence, null);
            Message response = Module.getProvider().handleOutput(message, sequence);
            messageContext.setMessage(response == null ? null : response.syndicate());
            // the message goes out from the sender threads, the rest of the chain runs there
            return false;
        } catch (Exception e) {
            log.warn("Can't send the message reliably", e);
            throw new JAXRPCException(e);
        }
    }

    public boolean handleInput(MessageContext context) {
        WaspSOAPMessageContext messageContext = (WaspSOAPMessageContext) context;
        WaspSOAPMessage soapMessage = (WaspSOAPMessage) messageContext.getMessage();
        try {
            String action = protocolAction(soapMessage);
            if (action == null && !DestinationMessage.isWsrm(soapMessage)) {
                return true;
            }
            boolean client = Current.getProcessingType() == Current.CLIENT_PROCESSING;
            Map callContextData = Current.getCallContext().getContextData();
            AddressingHeaders imih = (AddressingHeaders) callContextData.get("addressing.input");
            Invocation invocation;
            if (client) {
                Processing serviceClient = (Processing) messageContext.getProperty("runtime.invocation.serviceclient");
                Bookmark bookmark = new ClientBookmarkImpl(position(messageContext));
                invocation = new ClientInvocation(bookmark, serviceClient, true, true, true);
                if (action != null) {
                    // CreateSequenceResponse: opens the sequence even when nobody waits for it
                    if (Constants.CREATE_SEQUENCE_RESPONSE_ACTION.equals(action) && imih != null) {
                        invocation.deliverCSRMessage(new DestinationCreateSequenceResponseMessage(soapMessage,
                            WaspContextHolder.create(Current.getCallContext(), messageContext.getProperties(), soapMessage),
                            new Policy(), invocation, imih.getRelatedMessageID(null)));
                    }
                    return true;
                }
            } else {
                Processing endpoint = Current.getServiceEndpointContext().getServiceEndpoint();
                Bookmark bookmark = new ServerBookmarkImpl(position(messageContext));
                boolean anonymousFrom = imih == null || anonymous(imih.from);
                boolean anonymousReplyTo = imih == null || anonymous(imih.replyTo);
                boolean anonymousFaultTo = imih == null ? true
                    : (imih.faultTo == null ? anonymousReplyTo : imih.faultTo.isAnonymous());
                invocation = new ServerInvocation(bookmark, endpoint, anonymousFrom, anonymousReplyTo, anonymousFaultTo);
            }
            invocation.init();
            ContextHolder contextHolder = WsrmContextHolder.create(WaspContextHolder.create(Current.getCallContext(),
                messageContext.getProperties(), soapMessage));
            Policy policy = new Policy();
            EffectivePolicy ep = ClientBookmarkImpl.setupInputPolicy(callContextData);
            if (ep != null) {
                Policy.setupPolicy(policy, ep);
            }

            Message response;
            if (Constants.CREATE_SEQUENCE_ACTION.equals(action)) {
                response = invocation.deliverCSMessage(
                    new DestinationCreateSequenceMessage(soapMessage, contextHolder, policy, invocation,
                        imih == null ? null : imih.messageID));
            } else if (Constants.TERMINATE_SEQUENCE_ACTION.equals(action)) {
                DestinationTerminateSequenceMessage terminate =
                    new DestinationTerminateSequenceMessage(soapMessage, contextHolder, policy, invocation);
                IInputSequence sequence = Module.getInputRegistry().loadSequenceFromWireId(terminate.getIdentifier(),
                    invocation.getProcessing());
                if (sequence != null) {
                    sequence.setLength(sequence.getMetaData().getReceived().getMax());
                }
                invocation.finish();
                response = null;
            } else if (Constants.LAST_MESSAGE_ACTION.equals(action)) {
                response = Module.getProvider().handleInput(
                    new DestinationLastMessage(soapMessage, contextHolder, policy, invocation));
            } else {
                response = Module.getProvider().handleInput(
                    ProviderImpl.messageFactory.createDestinationMessage(soapMessage, contextHolder, policy, invocation));
            }

            if (client) {
                return true; // the response goes on to the invocation that sent the request
            }
            if (action == null && response instanceof SourceMessage && response.getSequenceId() != null
                && response.getMessageNumber() == 0) {
                // a response in the output half of a duplex sequence: numbered and stored there, it
                // comes back from the sender threads with its Sequence header
                IOutputSequence sequence = (IOutputSequence) response.getSequence();
                response = Module.getProvider().handleOutput(ProviderImpl.messageFactory.createSourceMessage(
                    response.syndicate(), response.getContextHolder(), policy, invocation, sequence, null), sequence);
            }
            if (response instanceof WSRMMessage && ((WSRMMessage) response).isNotWsrmMessage) {
                return true; // no RM content: the service gets it as it is
            }
            WaspSOAPMessage reply = (response == null) ? null : response.syndicate();
            if (reply != null) {
                // the answer's addressing headers are those of its own context: written here (the
                // addressing handler leaves a message with a MessageID as it is)
                AddressingHeaders omih = (response.getContextHolder() == null) ? null
                    : (AddressingHeaders) response.getContextHolder().getCallContextData().get("addressing.output");
                if (omih == null) {
                    omih = (AddressingHeaders) callContextData.get("addressing.output");
                }
                if (omih != null) {
                    if (omih.getRelatedMessageID(null) == null && imih != null && imih.messageID != null) {
                        // an answer on the request's connection relates to the request
                        omih.setRelatedMessageID(imih.messageID, AddressingHeaders.Relationship.RESPONSE);
                    }
                    WSAddressingHandler.writeHeaders(reply, omih);
                }
            }
            messageContext.setMessage(reply);
            int index = ((Integer) messageContext.getProperty(WaspHandlerChain.POSITION_PROPERTY)).intValue();
            if (reply != null && index > 0) {
                // the answer goes back through the output handlers before this one, as JAX-RPC has
                // it for a request a handler answers (the cluster handler names its instance in the
                // answer to CreateSequence)
                HandlerChainInvoker.getServerChainInvoker().processOutput(messageContext,
                    (String) messageContext.getProperty("xmlAdaptor.handlersID"), 0, index - 1);
            }
            return false;
        } catch (Exception e) {
            log.warn("Can't process the reliable message", e);
            throw new JAXRPCException(e);
        }
    }

    /**
     * The RM protocol action of a message (read from SOAPAction or the body), or null.
     */
    private static String protocolAction(WaspSOAPMessage soapMessage) throws Exception {
        String action = soapMessage.getSOAPAction();
        if (action != null) {
            action = action.trim();
            if (action.startsWith("\"") && action.endsWith("\"") && action.length() > 1) {
                action = action.substring(1, action.length() - 1);
            }
            if (action.equals(Constants.CREATE_SEQUENCE_ACTION) || action.equals(Constants.TERMINATE_SEQUENCE_ACTION)
                || action.equals(Constants.LAST_MESSAGE_ACTION)
                || action.equals(Constants.CREATE_SEQUENCE_RESPONSE_ACTION)) {
                return action;
            }
        }
        SOAPBody body = soapMessage.getSOAPPart().getEnvelope().getBody();
        for (Iterator i = body.getChildElements(); i.hasNext();) {
            Object node = i.next();
            if (node instanceof SOAPElement) {
                SOAPElement element = (SOAPElement) node;
                if (!"http://schemas.xmlsoap.org/ws/2005/02/rm".equals(element.getElementName().getURI())) {
                    return null;
                }
                String name = element.getElementName().getLocalName();
                if (name.equals("CreateSequence")) {
                    return Constants.CREATE_SEQUENCE_ACTION;
                } else if (name.equals("TerminateSequence")) {
                    return Constants.TERMINATE_SEQUENCE_ACTION;
                } else if (name.equals("CreateSequenceResponse")) {
                    return Constants.CREATE_SEQUENCE_RESPONSE_ACTION;
                }
                return null;
            }
        }
        return null;
    }

    private static boolean anonymous(EndpointReference reference) {
        return reference == null || reference.isAnonymous();
    }

    /**
     * The bookmark position: the handlers after this one, in the chain that runs it.
     */
    private static HandlerRepository.DirectionPositionEntry position(WaspSOAPMessageContext context) {
        Integer index = (Integer) context.getProperty(WaspHandlerChain.POSITION_PROPERTY);
        int next = (index == null) ? 0 : index.intValue() + 1;
        return new HandlerRepository.DirectionPositionEntry(next, next, next);
    }
}
