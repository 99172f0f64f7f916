package com.ixretia.wasp.client;

import com.garnetor.debug.Category;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.ixretia.wasp.async.MessageQueue;
import com.ixretia.wasp.rpc.handler.HandlerChainInvoker;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.ProtocolRepository;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptorChain;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.client.XMLInvocationException;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.MessageSourceFactory;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Sends SOAP messages of a service client: runs the client's output handlers, writes the
 * message to a new connection to the service URL (through the client's transport
 * interceptors), reads the response and runs the input handlers on it.
 */
public class XMLInvocationHelperImpl {
    private static final Category dbg = Category.getCategory("com.ixretia.wasp.client.XMLInvocationHelperImpl");

    /**
     * Property of a message context naming the ServiceClient that sends it.
     */
    public static final String SERVICE_CLIENT_PROPERTY = "runtime.invocation.serviceclient";

    /**
     * Property of a message context telling that no response is expected (Boolean.TRUE).
     */
    public static final String ONE_WAY_PROPERTY = "runtime.invocation.oneway";

    /**
     * Property of a message context holding the asynchronous conversation of the request.
     */
    public static final String ASYNC_PROPERTY = "runtime.invocation.async.asyncresult";

    /**
     * Key of the client's context data holding a ThreadLocal: the reliable-messaging output
     * sequence active on a thread. As a message context property, the sequence that was active
     * on the thread that queued the message; the message is sent in it.
     */
    public static final String OUTPUT_SEQUENCE_KEY = "sequence.output";

    private XMLInvocationHelperImpl() {
    }

    /**
     * Sends a request, running the output handlers from the bookmark's position on, and returns
     * the response after the input handlers have run on it.
     *
     * @param msgContext the context holding the request
     * @param serviceClient the client sending it
     * @param position the positions of the bookmark in the handler chains
     * @return the context holding the response, or null when there is none
     * @throws RemoteException when the request cannot be sent or the response read
     */
    public static SOAPMessageContext sendRequest(SOAPMessageContext msgContext, ServiceClient serviceClient,
            HandlerRepository.DirectionPositionEntry position) throws RemoteException {
        try {
            return invoke(msgContext, serviceClient, position.getOutChainPosition(), true);
        } catch (XMLInvocationException e) {
            throw new RemoteException("Request cannot be sent", e);
        }
    }

    /**
     * Runs the input handlers from a position on a response that arrived outside of a call,
     * for example asynchronously.
     *
     * @param msgContext the context holding the response
     * @param serviceClient the client the response is for
     * @param position the position in the input chain to start at
     * @return the context holding the response
     * @throws XMLInvocationException when a handler fails
     */
    public static SOAPMessageContext handleShortResponse(SOAPMessageContext msgContext, ServiceClient serviceClient,
            int position) throws XMLInvocationException {
        ServiceClientImpl client = lookup(serviceClient);
        HandlerChainInvoker.State state = HandlerChainInvoker.getClientChainInvoker()
            .processInput(msgContext, client.getHandlersID(), position, -1);
        check(state);
        return msgContext;
    }

    /**
     * Sends a queued message in a sender thread, with the thread state of the caller that
     * queued it. A one-way message with a conversation ends the conversation once sent.
     *
     * @param holder the queued message and the caller's thread state
     * @return the response, or null when there is none
     * @throws XMLInvocationException when the message cannot be sent or the response read
     */
    public static SOAPMessage sendReceiveMsg(MessageQueue.MessageHolder holder) throws XMLInvocationException {
        SOAPMessageContext msgContext = holder.msg;
        ServiceClient serviceClient = (ServiceClient) msgContext.getProperty(SERVICE_CLIENT_PROPERTY);
        boolean oneWay = Boolean.TRUE.equals(msgContext.getProperty(ONE_WAY_PROPERTY));

        CurrentImpl current = (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
        CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
        CurrentImpl.ThreadLocals saved = new CurrentImpl.ThreadLocals();
        apply(threadLocals, saved);
        apply(holder.currentSaver, threadLocals);
        // the output sequence active on the queuing thread is active on this one while it sends
        Object sequence = msgContext.getProperty(OUTPUT_SEQUENCE_KEY);
        ThreadLocal sequences = (sequence == null) ? null
            : (ThreadLocal) serviceClient.getContext().getContextData().get(OUTPUT_SEQUENCE_KEY);
        Object previousSequence = (sequences == null) ? null : sequences.get();
        if (sequences != null) {
            sequences.set(sequence);
        }
        try {
            SOAPMessageContext response = invoke(msgContext, serviceClient, 0, !oneWay);
            if (oneWay) {
                AsyncConversation async = (AsyncConversation) msgContext.getProperty(ASYNC_PROPERTY);
                if (async instanceof com.ixretia.wasp.async.AsyncConversationImpl) {
                    ((com.ixretia.wasp.async.AsyncConversationImpl) async).onMessage(null);
                }
                return null;
            }
            return (response == null) ? null : response.getMessage();
        } finally {
            if (sequences != null) {
                sequences.set(previousSequence);
            }
            apply(saved, threadLocals);
        }
    }

    /**
     * Sends a request and, when a response is expected, reads it.
     *
     * @param msgContext the context holding the request
     * @param serviceClient the client sending it
     * @param outPosition the position in the output chain to start at
     * @param expectResponse false for one-way requests
     * @return the context holding the response, or null when there is none
     * @throws XMLInvocationException when the request cannot be sent or the response read
     */
    public static SOAPMessageContext invoke(SOAPMessageContext msgContext, ServiceClient serviceClient, int outPosition,
            boolean expectResponse) throws XMLInvocationException {
        ServiceClientImpl client = lookup(serviceClient);
        ServiceClientImpl.CurrentSaver oldCurrent = client.startProcessing();
        try {
            HandlerChainInvoker invoker = HandlerChainInvoker.getClientChainInvoker();
            String handlersID = client.getHandlersID();
            HandlerChainInvoker.State state = invoker.processOutput(msgContext, handlersID, outPosition, -1);
            check(state);
            if (state.statusCode == HandlerChainInvoker.State.STATUS_STOP) {
                // a handler has answered the request itself
                return (msgContext.getMessage() == null) ? null : msgContext;
            }

            Map contextData = client.getCallContext().getContextData();
            Connection connection = new Endpoint(client.getServiceURL()).newConnection(TransportMethod.POST, contextData);
            String interceptorsID = client.getInterceptorsID();
            if (interceptorsID != null) {
                InterceptorRepositoryImpl repository = (InterceptorRepositoryImpl) Context
                    .getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
                TransportInterceptorChain chain = (TransportInterceptorChain) repository.getChain(interceptorsID);
                if (chain != null) {
                    chain.intercept(connection);
                }
            }

            WaspSOAPMessage request = (WaspSOAPMessage) msgContext.getMessage();
            OutputMessage output = connection.getOutputMessage();
            try {
                // a request with attachments goes out as multipart/related
                request.writeTo(new com.garnetor.transport.mime.MultipartOutputMessage(output));
            } finally {
                output.close();
            }

            InputMessage input = connection.getInputMessage();
            // 202 (accepted): the response, if any, comes to the reply address of the request
            if (!expectResponse || input == null || input.getStatusCode() == 202) {
                if (input != null) {
                    input.close();
                }
                return null;
            }
            CurrentImpl current = (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
            msgContext.setProperty(CurrentImpl.THREADLOCALS_CTX_KEY, current.getThreadLocals());
            boolean parsed = false;
            try {
                MessageSource source = MessageSourceFactory.newInstance().getMessageSource(
                        new com.garnetor.transport.mime.MultipartInputMessage(input), msgContext);
                ProtocolRepository protocols = (ProtocolRepository) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
                WaspMessageFactory factory = (WaspMessageFactory) protocols.createMessageFactory(source.getXMLProtocol());
                msgContext.setMessage(factory.createMessage(source));
                parsed = true;
            } finally {
                if (!parsed) {
                    input.close();
                }
            }

            check(invoker.processInput(msgContext, handlersID));
            return msgContext;
        } catch (XMLInvocationException e) {
            throw e;
        } catch (StopProcessingException e) {
            // a transport interceptor has ended the call
            return null;
        } catch (Exception e) {
            dbg.debug("Invocation failed", e);
            throw new XMLInvocationException(e);
        } finally {
            client.endProcessing(oldCurrent);
        }
    }

    private static ServiceClientImpl lookup(ServiceClient serviceClient) throws XMLInvocationException {
        ServiceClientImpl client = (ServiceClientImpl) serviceClient;
        try {
            client.lookup(false);
        } catch (LookupException e) {
            throw new XMLInvocationException(e);
        }
        return client;
    }

    private static void check(HandlerChainInvoker.State state) throws XMLInvocationException {
        if (state.statusCode == HandlerChainInvoker.State.STATUS_FAULT) {
            throw new XMLInvocationException(state.thrownException);
        }
    }

    private static void apply(CurrentImpl.ThreadLocals from, CurrentImpl.ThreadLocals to) {
        to.processingType = from.processingType;
        to.callContext = from.callContext;
        to.serviceClientContext = from.serviceClientContext;
        to.serviceInstanceContext = from.serviceInstanceContext;
        to.serviceEndpointContext = from.serviceEndpointContext;
    }
}
