package org.ixretia.wasp.client;

import com.ixretia.wasp.async.AsyncConversationImpl;
import com.ixretia.wasp.async.AsyncRuntimeManager;
import com.ixretia.wasp.async.ConversationState;
import com.ixretia.wasp.async.MessageQueue;
import com.ixretia.wasp.client.XMLInvocationHelperImpl;
import com.ixretia.wasp.rpc.handler.SOAPMessageContextFactory;
import com.ixretia.wasp.webservice.CurrentImpl;

import java.io.InterruptedIOException;
import java.rmi.RemoteException;

import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Sends SOAP messages to services through a service client, synchronously or asynchronously,
 * with or without a response. The request message stays owned by the caller.
 *
 * Asynchronous sends are queued and run by the sender threads of the asynchronous runtime; the
 * returned conversation ends when the response (or, for a send, the delivery) is done.
 */
public final class XMLInvocationHelper {
    private XMLInvocationHelper() {
    }

    /**
     * Sends a request and waits for its response.
     *
     * @param message the request
     * @param serviceClient the client to send it through
     * @param jaxm true when called through the messaging API
     * @return the response, or null when the service sent none
     * @throws RemoteException never thrown by this implementation; kept for the callers
     * @throws XMLInvocationException when the request cannot be sent or the response read
     */
    public static SOAPMessage call(SOAPMessage message, ServiceClient serviceClient, boolean jaxm)
            throws RemoteException, XMLInvocationException {
        SOAPMessageContext response = XMLInvocationHelperImpl.invoke(newContext(message, serviceClient), serviceClient, 0, true);
        return (response == null) ? null : response.getMessage();
    }

    /**
     * Sends a one-way request.
     *
     * @param message the request
     * @param serviceClient the client to send it through
     * @throws RemoteException when the request cannot be sent
     */
    public static void send(SOAPMessage message, ServiceClient serviceClient) throws RemoteException {
        try {
            XMLInvocationHelperImpl.invoke(newContext(message, serviceClient), serviceClient, 0, false);
        } catch (XMLInvocationException e) {
            throw new RemoteException("Message cannot be sent", e);
        }
    }

    /**
     * Starts an asynchronous call.
     *
     * @param message the request
     * @param serviceClient the client to send it through
     * @param jaxm true when called through the messaging API
     * @return the conversation that receives the response
     * @throws RemoteException never thrown by this implementation; kept for the callers
     * @throws XMLInvocationException when the call cannot be started
     */
    public static AsyncConversation beginCall(SOAPMessage message, ServiceClient serviceClient, boolean jaxm)
            throws RemoteException, XMLInvocationException {
        return begin(message, serviceClient, false);
    }

    /**
     * Waits for the response of an asynchronous call and ends its conversation.
     *
     * @param conversation the conversation beginCall returned
     * @param jaxm true when called through the messaging API
     * @return the response, or null when the service sent none
     * @throws RemoteException never thrown by this implementation; kept for the callers
     * @throws XMLInvocationException when the call failed or no response came in time
     */
    public static SOAPMessage endCall(AsyncConversation conversation, boolean jaxm)
            throws RemoteException, XMLInvocationException {
        return end(conversation);
    }

    /**
     * Waits for the response of an asynchronous call of a client and ends its conversation.
     *
     * @param conversation the conversation beginCall returned
     * @param serviceClient the client the call was made through
     * @param jaxm true when called through the messaging API
     * @return the response, or null when the service sent none
     * @throws RemoteException never thrown by this implementation; kept for the callers
     * @throws XMLInvocationException when the call failed or no response came in time
     */
    public static SOAPMessage endCall(AsyncConversation conversation, ServiceClient serviceClient, boolean jaxm)
            throws RemoteException, XMLInvocationException {
        return end(conversation);
    }

    /**
     * Starts an asynchronous one-way send.
     *
     * @param message the request
     * @param serviceClient the client to send it through
     * @return the conversation that ends when the request has been sent
     * @throws RemoteException when the send cannot be started
     */
    public static AsyncConversation beginSend(SOAPMessage message, ServiceClient serviceClient) throws RemoteException {
        try {
            return begin(message, serviceClient, true);
        } catch (XMLInvocationException e) {
            throw new RemoteException("Message cannot be sent", e);
        }
    }

    /**
     * Waits until an asynchronous send is done and ends its conversation.
     *
     * @param conversation the conversation beginSend returned
     * @throws RemoteException when the send failed or did not end in time
     */
    public static void endSend(AsyncConversation conversation) throws RemoteException {
        try {
            end(conversation);
        } catch (XMLInvocationException e) {
            throw new RemoteException("Message was not sent", e);
        }
    }

    /**
     * Waits until an asynchronous send of a client is done and ends its conversation.
     *
     * @param conversation the conversation beginSend returned
     * @param serviceClient the client the message was sent through
     * @throws RemoteException when the send failed or did not end in time
     */
    public static void endSend(AsyncConversation conversation, ServiceClient serviceClient) throws RemoteException {
        endSend(conversation);
    }

    /**
     * Stops the asynchronous runtime, if it was started. Called at shutdown.
     */
    public static void close() {
        AsyncRuntimeManager manager = AsyncRuntimeManager.getInstance(false);
        if (manager != null) {
            manager.destroy();
        }
    }

    private static SOAPMessageContext newContext(SOAPMessage message, ServiceClient serviceClient) {
        SOAPMessageContext msgContext = SOAPMessageContextFactory.newInstance();
        msgContext.setMessage(message);
        msgContext.setProperty(XMLInvocationHelperImpl.SERVICE_CLIENT_PROPERTY, serviceClient);
        return msgContext;
    }

    private static AsyncConversation begin(SOAPMessage message, ServiceClient serviceClient, boolean oneWay)
            throws XMLInvocationException {
        AsyncConversationImpl async = new AsyncConversationImpl(serviceClient, null);
        AsyncRuntimeManager manager = AsyncRuntimeManager.getInstance();
        try {
            manager.setup(async);
        } catch (LookupException e) {
            throw new XMLInvocationException(e);
        }
        SOAPMessageContext msgContext = newContext(message, serviceClient);
        msgContext.setProperty(XMLInvocationHelperImpl.ASYNC_PROPERTY, async);
        if (oneWay) {
            msgContext.setProperty(XMLInvocationHelperImpl.ONE_WAY_PROPERTY, Boolean.TRUE);
        }
        // the output sequence active on this thread (a per-thread value) goes with the message
        Object sequences = serviceClient.getContext().getContextData().get(XMLInvocationHelperImpl.OUTPUT_SEQUENCE_KEY);
        Object sequence = (sequences instanceof ThreadLocal) ? ((ThreadLocal) sequences).get() : null;
        if (sequence != null) {
            msgContext.setProperty(XMLInvocationHelperImpl.OUTPUT_SEQUENCE_KEY, sequence);
        }

        // the sender thread runs with the caller's contexts, and the client's call context
        CurrentImpl current = (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
        CurrentImpl.ThreadLocals callerState = current.getThreadLocals();
        CurrentImpl.ThreadLocals state = new CurrentImpl.ThreadLocals();
        state.processingType = callerState.processingType;
        state.callContext = serviceClient.getCallContext();
        state.serviceClientContext = serviceClient.getContext();
        state.serviceInstanceContext = callerState.serviceInstanceContext;
        state.serviceEndpointContext = callerState.serviceEndpointContext;

        manager.submitMsg(new MessageQueue.MessageHolder(msgContext, state));
        return async;
    }

    private static SOAPMessage end(AsyncConversation conversation) throws XMLInvocationException {
        AsyncConversationImpl async = (AsyncConversationImpl) conversation;
        ConversationState state;
        try {
            state = async.waitForResponse(async.getTimeout());
        } catch (InterruptedException e) {
            async.finish();
            Thread.currentThread().interrupt();
            throw new XMLInvocationException(e);
        }
        try {
            if (async.getException() != null) {
                throw new XMLInvocationException(async.getException());
            }
            if (state != ConversationState.RECEIVED) {
                throw new XMLInvocationException(new InterruptedIOException("No response came in time"));
            }
            return async.getResponse();
        } finally {
            async.finish();
        }
    }
}
