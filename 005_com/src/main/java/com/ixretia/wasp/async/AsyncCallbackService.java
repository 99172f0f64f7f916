package com.ixretia.wasp.async;

import com.ixretia.wasp.soap.WaspSOAPMessageClosingWrapper;
import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.messaging.OnewayListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.InputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.PublishException;

/**
 * The callback service a client publishes to receive the responses of its asynchronous
 * conversations. A response is matched to its conversation by the message id it relates to.
 */
public class AsyncCallbackService implements OnewayListener {

    private Frontend frontend;
    private String serviceURL;
    private AsyncRuntimeManager.CleaningThread cleaningThread;

    /**
     * Creates the service of the client the frontend belongs to.
     */
    public AsyncCallbackService(Frontend frontend) {
        this.frontend = frontend;
    }

    /**
     * Receives a response; the message id it relates to comes from the input addressing headers
     * of the current call.
     */
    public void onMessage(SOAPMessage message) {
        String relatesTo = null;
        CallContext callContext = Current.getCallContext();
        if (callContext != null) {
            AddressingHeaders input = (AddressingHeaders) callContext.getContextData().get("addressing.input");
            if (input != null) {
                relatesTo = input.getRelatedMessageID(null);
            }
        }
        deliver(relatesTo, message);
    }

    /**
     * Receives a response read from the transport for the message id it relates to.
     */
    public void onMessage(String relatesTo, InputMessage is) {
        SOAPMessage message;
        try {
            message = MessageFactory.newInstance().createMessage(null, is);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Unable to read the asynchronous response", e);
        }
        deliver(relatesTo, message);
    }

    private void deliver(String relatesTo, SOAPMessage message) {
        if (cleaningThread != null) {
            cleaningThread.refresh();
        }
        AsyncConversationImpl async = frontend.removeReceiver(relatesTo);
        if (async != null) {
            async.onMessage(message);
        } else if (message instanceof WaspSOAPMessage) {
            // nobody waits for it
            ((WaspSOAPMessage) message).release();
        }
    }

    /**
     * Sets the thread that unpublishes idle callback services; each response refreshes it.
     */
    public void setCleaningThread(AsyncRuntimeManager.CleaningThread cleaningThread) {
        this.cleaningThread = cleaningThread;
    }

    /** Returns the URL the service is published at. */
    public String getServiceURL() {
        return serviceURL;
    }

    /** Sets the URL the service is published at. */
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    /** Returns the frontend of the service's client. */
    public Frontend getFrontend() {
        return frontend;
    }

    /**
     * Unpublishes the service when no conversation waits for a response.
     */
    public void unpublishAsyncService() {
        if (!frontend.hasReceivers()) {
            frontend.unpublishAsyncService();
        }
    }

    /**
     * Ends the conversations whose timeout has passed.
     */
    public void manageTimeoutedAsyncConverstaions() {
        List timeouted = frontend.removeTimeouted(System.currentTimeMillis());
        for (Iterator i = timeouted.iterator(); i.hasNext();) {
            ((AsyncConversationImpl) i.next()).onTimeout();
        }
    }

    /**
     * The client's side of its callback service: the conversations waiting for a response, by
     * the message id the response relates to.
     */
    public static class Frontend {

        private ServiceClientImpl serviceClient;
        private AsyncCallbackService asyncService;
        private final Map receivers = new HashMap();

        /**
         * Creates the frontend of the client.
         */
        public Frontend(ServiceClientImpl serviceClient) {
            this.serviceClient = serviceClient;
        }

        /**
         * Sets the client's published callback service.
         */
        public synchronized void setAsyncService(AsyncCallbackService asyncService) {
            this.asyncService = asyncService;
        }

        /**
         * Returns the URL of the client's callback service, or null when none is published.
         */
        public String getAsyncServiceURL() {
            AsyncCallbackService service;
            synchronized (this) {
                if (asyncService == null) {
                    asyncService = AsyncRuntimeManager.getInstance()
                            .getAsyncCallbackService(serviceClient.getAsyncEndpointPath());
                }
                service = asyncService;
            }
            return service == null ? null : service.getServiceURL();
        }

        /**
         * Registers the conversation as waiting for the response to the message id; a null id is
         * generated. Returns the id.
         */
        public String addReceiver(AsyncConversationImpl async, String correlationId) {
            if (correlationId == null) {
                correlationId = AddressingHeaders.generateUniqueMessageID();
            }
            synchronized (receivers) {
                receivers.put(correlationId, async);
            }
            return correlationId;
        }

        /**
         * Completes the one-way conversation of the message id, whose message was acknowledged.
         */
        public void oneWayAck(String correlationId) {
            AsyncConversationImpl async = removeReceiver(correlationId);
            if (async != null) {
                async.onMessage(new OneWayResponseMessage(null));
            }
        }

        /**
         * Unpublishes the client's callback service.
         */
        public void unpublishAsyncService() {
            try {
                serviceClient.unpublishAsyncEndpoint();
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }
            synchronized (this) {
                asyncService = null;
            }
        }

        AsyncConversationImpl removeReceiver(String correlationId) {
            if (correlationId == null) {
                return null;
            }
            synchronized (receivers) {
                return (AsyncConversationImpl) receivers.remove(correlationId);
            }
        }

        boolean hasReceivers() {
            synchronized (receivers) {
                return !receivers.isEmpty();
            }
        }

        List removeTimeouted(long now) {
            List ret = new ArrayList();
            synchronized (receivers) {
                for (Iterator i = receivers.values().iterator(); i.hasNext();) {
                    AsyncConversationImpl async = (AsyncConversationImpl) i.next();
                    if (async.isTimeouted(now)) {
                        ret.add(async);
                        i.remove();
                    }
                }
            }
            return ret;
        }
    }

    /**
     * The response of a one-way message: it stands for the acknowledgement and may hold no
     * message at all.
     */
    public static class OneWayResponseMessage extends WaspSOAPMessageClosingWrapper {

        private WaspSOAPMessage message;

        /**
         * Creates the response around the message, which may be null.
         */
        public OneWayResponseMessage(WaspSOAPMessage message) {
            super(message, null, null);
            this.message = message;
        }

        /**
         * Returns the message held, or null.
         */
        public WaspSOAPMessage getMessage() {
            return message;
        }

        /**
         * Releases the message held, if any.
         */
        public void release() {
            if (message != null) {
                message.release();
            }
        }
    }
}
