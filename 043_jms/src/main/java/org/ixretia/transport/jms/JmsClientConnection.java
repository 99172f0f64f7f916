/*
 * Sends one request and receives its reply over the transport's request queue. Writes go into a
 * buffered output message, and its first close calls send. send stores a fresh call id in the
 * shared properties map, then sends the body with method, headers, path and query on a new client
 * session that has a temporary reply queue. getInputMessage then receives the reply that carries
 * that call id, reads the headers and status code from the reply's properties, and releases the
 * session and queue. The output must be closed before the input is asked for, because until then
 * no session exists and getInputMessage returns the input as it stands.
 */
package org.ixretia.transport.jms;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;

/**
 * One request and its reply over the transport's request queue: closing the output message
 * sends the request with a temporary reply queue; the input message is the reply.
 */
public class JmsClientConnection implements ClientConnection {
    /**
     * Shared by every connection and changed only inside the synchronized newCallId, so two calls
     * in the same millisecond still get different ids.
     */
    private static long counter = 0;

    private Jms transport;
    private URI uri;
    private TransportMethod method;
    private OutputMessage output;
    private InputMessage input;
    private QueueSession session;
    private Queue replyQueue;
    /**
     * Shared between send and receive: send puts the callid here, receiveClientData selects the
     * reply by it and adds the reply's properties, and getInputMessage reads msgSC and msgHdr back
     * from it.
     */
    private Map properties = new HashMap();
    /**
     * Milliseconds to wait for the reply; ReductionTemplate waits without limit when this is zero
     * or less.
     */
    private long timeout;
    private IOException failure;

    JmsClientConnection(Jms transport, URI uri, TransportMethod method, long timeout) {
        this.transport = transport;
        this.uri = uri;
        this.method = method;
        this.timeout = timeout;
        // Out calls closed only on the first close, so closing this output twice sends the request
        // once.
        this.output = new JmsMessages.Out() {
            void closed() throws IOException {
                send(this);
            }
        };
    }

    /**
     * The id joins the current time and the counter, for example time 1000 and counter 7 give an
     * id ending in "1000-7".
     */
    private static synchronized String newCallId() {
        return "wasp-" + System.currentTimeMillis() + "-" + (++counter);
    }

    private void send(JmsMessages.Out out) throws IOException {
        Map jmsProperties = new HashMap();
        // Kept in properties as well, because the reply is later selected by this same id.
        properties.put("callid", newCallId());
        jmsProperties.put("callid", properties.get("callid"));
        jmsProperties.put("callMethod", new Integer(method.value()));
        jmsProperties.put("msgHdr", JmsMessages.encodeHeaders(out.headers));
        jmsProperties.put("msgPath", uri.getPath());
        if (uri.getQuery() != null) {
            jmsProperties.put("msgQuery", uri.getQuery());
        }
        // The client address is always sent as the fixed text "localhost".
        jmsProperties.put("msgCAddr", "localhost");
        try {
            // Session and reply queue are kept in fields so that getInputMessage can receive the
            // reply on them after send returns.
            session = transport.createClientSession();
            replyQueue = session.createTemporaryQueue();
            transport.getReduction().sendClientData(session, transport.getClientQueue(), replyQueue, out.body.toByteArray(),
                jmsProperties, DeliveryMode.NON_PERSISTENT, transport.getPriority(), transport.getExpiration());
        } catch (JMSException e) {
            // Releases whatever was opened before the failure; session is then null, so
            // getInputMessage returns the input unchanged, which is null unless setInputMessage
            // was called.
            close();
            throw (IOException) new IOException("JMS request failed: " + e).initCause(e);
        }
    }

    /** Receives the reply the first time the input is asked for. */
    public InputMessage getInputMessage() {
        // Receives at most once: close clears session afterwards, so later calls return the cached
        // input.
        if (input == null && session != null) {
            try {
                byte[] data = transport.getReduction().receiveClientData(session, replyQueue, timeout, properties);
                // A reply without msgSC counts as status 200; msgSC "404" gives 404.
                String sc = (String) properties.get("msgSC");
                input = new JmsMessages.In(data, JmsMessages.decodeHeaders((String) properties.get("msgHdr")),
                                           sc == null ? 200 : Integer.parseInt(sc));
            } catch (JMSException e) {
                failure = (IOException) new IOException("JMS reply failed: " + e).initCause(e);
                // A failed receive still yields an input, whose reads throw the stored exception
                // instead of returning null.
                input = new FailedInput(failure);
            } finally {
                // Runs on success and on failure, so the session is closed and the temporary reply
                // queue deleted after every receive attempt.
                close();
            }
        }
        return input;
    }

    private void close() {
        try {
            if (session != null) {
                session.close();
            }
        } catch (JMSException e) {
            // already closed
        }
        session = null;
        try {
            // Only a temporary queue is deleted; the instanceof test is also false when replyQueue
            // is null.
            if (replyQueue instanceof TemporaryQueue) {
                ((TemporaryQueue) replyQueue).delete();
            }
        } catch (JMSException e) {
            // already deleted
        }
        replyQueue = null;
    }

    public void setInputMessage(InputMessage message) {
        input = message;
    }

    public OutputMessage getOutputMessage() {
        return output;
    }

    public void setOutputMessage(OutputMessage message) {
        output = message;
    }

    public URI getURI() {
        return uri;
    }

    public TransportMethod getMethod() {
        return method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The input of a call whose reply could not be had: every read reports the failure.
     */
    private static class FailedInput extends InputMessage {
        private IOException failure;

        FailedInput(IOException failure) {
            this.failure = failure;
        }

        public int getStatusCode() throws IOException {
            throw failure;
        }

        public java.util.Set getHeaderNames() throws IOException {
            throw failure;
        }

        public String getStringHeader(String name) throws IOException {
            throw failure;
        }

        public int read() throws IOException {
            throw failure;
        }
    }
}
