package com.ixretia.wasp.async;

import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.async.AsyncCallback;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * An asynchronous conversation of a service client. Its becoming active and its end (finish)
 * are reported as the property "asyncconversation.state.prop"; the response, a failure or a timeout ends the waiting.
 * Conversations are kept across restarts, so the client, the call context and the response are
 * not serialized.
 */
public class AsyncConversationImpl implements AsyncConversation, Serializable {

    private static final long serialVersionUID = 1L;

    /** The name of the state property. */
    public static final String STATE_PROPERTY = "asyncconversation.state.prop";

    private String id;
    private String reversePath;
    private String asyncTransport;
    private long timeout;
    private long startTime;
    private ConversationState state = ConversationState.ACTIVE;

    private transient ServiceClient serviceClient;
    private transient CallContext callContext;
    private transient SOAPMessage response;
    private transient Throwable exception;
    private transient AsyncCallback callback;
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Creates an active conversation of the client; id names the group of conversations that
     * are loaded together after a restart. The callback path and the timeout are the client's;
     * a client with an asynchronous transport gets its callback service published.
     */
    public AsyncConversationImpl(ServiceClient serviceClient, String id) {
        this.serviceClient = serviceClient;
        this.callContext = serviceClient.getCallContext();
        this.id = id;
        this.asyncTransport = serviceClient.getAsyncTransport();
        if (serviceClient instanceof ServiceClientImpl) {
            ServiceClientImpl client = (ServiceClientImpl) serviceClient;
            this.timeout = client.getAsyncTimeout();
            if (asyncTransport != null) {
                // the response comes to the client's callback service, published once
                try {
                    client.getAsyncService().setAsyncService(client.publishAsyncEndpoint(true));
                } catch (Exception e) {
                    throw new RuntimeWrappedException("Unable to publish the asynchronous callback service", e);
                }
            }
        }
        this.reversePath = serviceClient.getAsyncEndpointPath();
        this.startTime = System.currentTimeMillis();
    }

    /** Returns the id of the conversation's group. */
    public String getID() {
        return id;
    }

    /** Returns the path of the callback service the response comes to. */
    public String getReversePath() {
        return reversePath;
    }

    /** Returns the transport scheme of the callback service. */
    public String getAsyncTransport() {
        return asyncTransport;
    }

    /** Sets the transport scheme of the callback service. */
    public void setAsyncTransport(String asyncTransport) {
        this.asyncTransport = asyncTransport;
    }

    /** Returns the timeout in milliseconds; 0 or less waits for ever. */
    public long getTimeout() {
        return timeout;
    }

    /** Returns the client of the conversation. */
    public ServiceClient getServiceClient() {
        return serviceClient;
    }

    /** Sets the client of the conversation, for example after it was loaded. */
    public void setServiceClient(ServiceClient serviceClient) {
        this.serviceClient = serviceClient;
    }

    /** Returns the call context of the request. */
    public CallContext getCallContext() {
        return callContext;
    }

    /** Sets the call context of the request. */
    public void setCallContext(CallContext callContext) {
        this.callContext = callContext;
    }

    /** Returns the response, or null. */
    public synchronized SOAPMessage getResponse() {
        return response;
    }

    /** Returns the failure of the invocation, or null. */
    public synchronized Throwable getException() {
        return exception;
    }

    /**
     * Tells whether the timeout of an active conversation has passed.
     */
    public synchronized boolean isTimeouted(long now) {
        return state == ConversationState.ACTIVE && timeout > 0 && now - startTime >= timeout;
    }

    public void setCallback(AsyncCallback callback) {
        boolean ended;
        synchronized (this) {
            this.callback = callback;
            ended = state == ConversationState.RECEIVED || state == ConversationState.TIMEOUTED;
        }
        // a callback set after the end is told at once
        if (ended) {
            tell(callback, state == ConversationState.TIMEOUTED);
        }
    }

    /**
     * Takes the response and tells the callback.
     */
    public void onMessage(SOAPMessage message) {
        synchronized (this) {
            response = message;
            notifyAll();
        }
        end(ConversationState.RECEIVED);
    }

    /**
     * Takes the failure of the invocation and tells the callback, as for a response.
     */
    public void onException(Throwable t) {
        synchronized (this) {
            exception = t;
            notifyAll();
        }
        end(ConversationState.RECEIVED);
    }

    /**
     * Ends the waiting without a response and tells the callback.
     */
    public void onTimeout() {
        synchronized (this) {
            notifyAll();
        }
        end(ConversationState.TIMEOUTED);
    }

    /**
     * Waits until the response, a failure or the timeout came, at most the given milliseconds
     * (0 waits for ever), and returns the state then.
     */
    public synchronized ConversationState waitForResponse(long millis) throws InterruptedException {
        long deadline = millis > 0 ? System.currentTimeMillis() + millis : 0;
        while (state == ConversationState.ACTIVE) {
            long wait = deadline == 0 ? 0 : deadline - System.currentTimeMillis();
            if (deadline != 0 && wait <= 0) {
                break;
            }
            wait(wait);
        }
        return state;
    }

    public void finish() {
        setState(ConversationState.FINISHED);
    }

    /**
     * Reports the changes of the state.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    private void end(ConversationState newState) {
        AsyncCallback cb;
        synchronized (this) {
            if (state != ConversationState.ACTIVE) {
                return;
            }
            cb = callback;
            setState(newState);
        }
        tell(cb, newState == ConversationState.TIMEOUTED);
    }

    private void tell(AsyncCallback cb, boolean timeouted) {
        if (cb != null) {
            if (timeouted) {
                cb.onTimeout(this);
            } else {
                cb.onResponse(this);
            }
        }
    }

    private void setState(ConversationState newState) {
        ConversationState old;
        synchronized (this) {
            old = state;
            if (old == newState) {
                return;
            }
            state = newState;
            notifyAll();
        }
        // The listeners count a job as done when the state leaves ACTIVE, so the waiting states
        // (response received, timed out) stay unreported until the end call finishes the
        // conversation; otherwise one job would be counted twice.
        if (newState == ConversationState.ACTIVE || newState == ConversationState.FINISHED) {
            changeSupport.firePropertyChange(STATE_PROPERTY, old, newState);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        changeSupport = new PropertyChangeSupport(this);
    }
}
