/*
 * Carries requests over a JMS queue in both directions. load reads the configuration and creates
 * the reduction that wraps the provider. resolve checks the reduction and looks up the request
 * queue before any connection is opened. start opens a server connection with one listening
 * session and one shared reply session, and passes incoming messages to RequestHandler, which
 * rebuilds each call, runs it through the installed connection handler and sends the answer back.
 * Clients share one connection opened on first use; stop closes the server side, and destroy also
 * releases the client connection and the provider.
 */
package org.ixretia.transport.jms;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.ServerConnectionImpl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * The JMS transport: requests go to a queue of a JMS provider and replies come back to the
 * caller's reply queue. The provider is reached through the configured reduction, which is
 * checked first: a missing provider library is reported when the transport starts.
 */
public class Jms implements Transport {
    private static Category cat = Category.getCategory("org.ixretia.transport.jms.Jms");

    /**
     * Attributes of the transport element; property child elements are handed to the reduction.
     */
    public interface Config {
        String getScheme();
        String getReduction();
        String getJmsDestName();
        String getJmsDestFactoryName();
        String getServerID();
        String getMessagePriority();
        String getMessageExpiration();
        String getClientTimeout();
        Property[] getProperty();

        /** A provider property: name and value. */
        interface Property {
            String getName();
            String getValue();
        }
    }

    private String scheme = "jms";
    private String reductionClass = "org.ixretia.transport.jms.Sun1Reduction";
    private Reduction reduction;
    private Map properties = new HashMap();
    private String destName = "WaspRequests";
    private String factoryName = "QueueConnectionFactory";
    private String serverID;
    private int priority = 4;
    private int expiration = 0;
    private long clientTimeout = 60000;

    private ConnectionHandler handler;
    /**
     * Set only once the reduction has passed its check and the queue is resolved; it makes resolve
     * run once and tells destroy whether stopResolving is due.
     */
    private boolean resolving = false;
    /**
     * serverConnection and replySession are opened by start; replySession is shared by all
     * replies, so reply sends under the transport's lock.
     */
    private QueueConnection serverConnection;
    private QueueSession replySession;
    /**
     * Opened by the first client session and kept until destroy.
     */
    private QueueConnection clientConnection;
    private Queue queue;
    private boolean started = false;

    /**
     * Each attribute overrides its default only when present, except serverID, which is taken as
     * given, even when null. Numbers are trimmed before parsing, so " 5 " gives 5, and a
     * non-number throws NumberFormatException out of load.
     */
    public void load(Configurable c) {
        Config config = (Config) c.narrow(Config.class);
        if (config.getScheme() != null) scheme = config.getScheme();
        if (config.getReduction() != null) reductionClass = config.getReduction();
        if (config.getJmsDestName() != null) destName = config.getJmsDestName();
        if (config.getJmsDestFactoryName() != null) factoryName = config.getJmsDestFactoryName();
        serverID = config.getServerID();
        if (config.getMessagePriority() != null) priority = Integer.parseInt(config.getMessagePriority().trim());
        if (config.getMessageExpiration() != null) expiration = Integer.parseInt(config.getMessageExpiration().trim());
        if (config.getClientTimeout() != null) clientTimeout = Long.parseLong(config.getClientTimeout().trim());
        Config.Property[] props = config.getProperty();
        // The null check in the loop condition lets a transport without property elements pass; a
        // repeated name keeps its last value.
        for (int i = 0; props != null && i < props.length; i++) {
            properties.put(props[i].getName(), props[i].getValue());
        }
        try {
            // Failure here is only logged and leaves reduction null; resolve reports it as an
            // IOException when the transport is first used.
            reduction = (Reduction) Class.forName(reductionClass).newInstance();
        } catch (Exception e) {
            cat.error("JMS reduction " + reductionClass + " cannot be created", e);
        }
    }

    Reduction getReduction() {
        return reduction;
    }

    int getPriority() {
        return priority;
    }

    int getExpiration() {
        return expiration;
    }

    /**
     * Checks the reduction and resolves the request queue, once.
     */
    private synchronized void resolve() throws IOException {
        // After a success later calls return at once; a failed attempt leaves the flag false, so
        // the next call tries again.
        if (resolving) {
            return;
        }
        if (reduction == null) {
            throw new IOException("JMS reduction " + reductionClass + " cannot be created");
        }
        if (!reduction.check()) {
            throw new IOException("The JMS provider library of " + reductionClass + " is missing");
        }
        try {
            // The reduction gets a copy, so changes it makes to the map do not reach the
            // properties kept here.
            reduction.startResolving(new HashMap(properties));
            queue = reduction.resolveQueue(destName);
            resolving = true;
        } catch (NamingException e) {
            throw (IOException) new IOException("JMS queue " + destName + " cannot be resolved: " + e).initCause(e);
        }
    }

    /**
     * Callers run resolve first, so reduction is set here. The factory is looked up by name on
     * each call, and the connection is started before it is returned because a JMS connection
     * delivers no messages until started.
     */
    private QueueConnection newConnection() throws IOException {
        try {
            QueueConnectionFactory factory = reduction.resolveQueueConnectionFactory(factoryName);
            QueueConnection connection = factory.createQueueConnection();
            connection.start();
            return connection;
        } catch (NamingException e) {
            throw (IOException) new IOException("JMS connection factory " + factoryName + ": " + e).initCause(e);
        } catch (JMSException e) {
            throw (IOException) new IOException("JMS connection failed: " + e).initCause(e);
        }
    }

    /** Returns a new session of the client connection (opened on first use). */
    synchronized QueueSession createClientSession() throws IOException, JMSException {
        // Resolving first reports a missing reduction or provider library before any connection is
        // tried.
        resolve();
        if (clientConnection == null) {
            clientConnection = newConnection();
        }
        // Each call returns a new non-transacted, auto-acknowledging session on the one shared
        // client connection.
        return clientConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    Queue getClientQueue() {
        return queue;
    }

    public synchronized void start(URI endpoint) throws TransportStartException {
        if (started) {
            return;
        }
        try {
            resolve();
            serverConnection = newConnection();
            // Two sessions on one connection, because a JMS session may be used by only one thread
            // at a time and listening and replying happen separately.
            replySession = serverConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueSession listenSession = serverConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            reduction.startQueueListening(new RequestHandler(), listenSession, queue, serverID);
            // Set only after listening has begun, so a failure leaves the transport stopped and
            // start may be called again.
            started = true;
            cat.info("JMS transport " + scheme + " listening on " + destName + " through " + reductionClass);
        } catch (IOException e) {
            // Either failure closes the half-opened server connection before reporting; the
            // resolved queue and provider stay for a later attempt.
            closeServerConnection();
            throw new TransportStartException(e.getMessage(), e);
        } catch (JMSException e) {
            closeServerConnection();
            throw new TransportStartException("JMS transport cannot listen: " + e, e);
        }
    }

    /**
     * The field is cleared even when closing fails, so a later start opens a fresh connection.
     */
    private void closeServerConnection() {
        if (serverConnection != null) {
            try {
                serverConnection.close();
            } catch (JMSException e) {
                cat.error("Unable to close the JMS connection", e);
            }
            serverConnection = null;
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        reduction.stopListening();
        try {
            serverConnection.close();
        } catch (JMSException e) {
            cat.error("Unable to close the JMS connection", e);
        }
        serverConnection = null;
    }

    public synchronized void destroy() {
        // Stops first, then releases the client connection and the provider; with resolving false
        // again, the next use resolves afresh.
        stop();
        try {
            if (clientConnection != null) {
                clientConnection.close();
            }
            if (resolving) {
                reduction.stopResolving();
            }
        } catch (Exception e) {
            cat.error("Unable to release the JMS provider", e);
        }
        clientConnection = null;
        resolving = false;
    }

    public boolean isStarted() {
        return started;
    }

    public ConnectionHandler setHandler(ConnectionHandler handler) {
        ConnectionHandler old = this.handler;
        this.handler = handler;
        return old;
    }

    public ClientConnection newConnection(URI endpoint, TransportMethod method, Map properties) throws IOException {
        // Resolving here makes a missing provider or an unknown queue fail the call with
        // IOException before a client connection object is made.
        resolve();
        return new JmsClientConnection(this, endpoint, method, clientTimeout);
    }

    public Set getMethods() {
        Set methods = new HashSet();
        methods.add(TransportMethod.POST);
        methods.add(TransportMethod.GET);
        return methods;
    }

    /** Client and server. */
    public int getType() {
        return 3;
    }

    public String getLocalPath(URI endpoint) {
        return endpoint.getPath();
    }

    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
        return new Endpoint[] {new Endpoint(scheme + "://localhost" + path)};
    }

    /**
     * Runs each request through the server's connection handler and sends the reply.
     */
    private class RequestHandler implements JmsDataHandler {
        /**
         * The call is read from message properties: msgPath and msgQuery rebuild the URI,
         * callMethod picks the method with POST as default, msgCAddr goes to the server connection
         * and msgHdr holds the encoded headers. Without a handler the answer has status 503, and
         * without replyTo no answer is sent.
         */
        public void processData(byte[] data, Map props, Map outputProperties, Reduction red, Destination replyTo) {
            try {
                String path = (String) props.get("msgPath");
                String query = (String) props.get("msgQuery");
                URI uri = new Endpoint(scheme + "://localhost" + (path == null ? "/" : path) + (query == null ? "" : "?" + query));
                Integer m = (Integer) props.get("callMethod");
                TransportMethod method = (m == null) ? TransportMethod.POST : TransportMethod.fromInt(m.intValue());
                ServerConnectionImpl connection = new ServerConnectionImpl(method, uri, (String) props.get("msgCAddr"));
                connection.setInputMessage(new JmsMessages.In(data, JmsMessages.decodeHeaders((String) props.get("msgHdr")), 0));
                JmsMessages.Out out = new JmsMessages.Out() {
                    void closed() {
                    }
                };
                connection.setOutputMessage(out);
                // Read once into a local so that a concurrent setHandler cannot change it between
                // the null check and the call.
                ConnectionHandler h = handler;
                if (h == null) {
                    out.setStatusCode(503);
                } else if (method == TransportMethod.GET) {
                    h.handleGet(connection);
                } else {
                    h.handlePost(connection);
                }
                if (replyTo != null) {
                    reply(red, replyTo, out, outputProperties);
                }
            } catch (Exception e) {
                // Any failure, including a failed reply, is logged here and not passed on to the
                // reduction.
                cat.error("JMS request failed", e);
            }
        }

        private void reply(Reduction red, Destination replyTo, JmsMessages.Out out, Map outputProperties) throws JMSException {
            // Locked on the transport because replySession is shared by all requests and a JMS
            // session must not be used by two threads at once.
            synchronized (Jms.this) {
                Message msg = red.createMessage(out.body.toByteArray(), replySession);
                red.setProperty(msg, "type", "resp");
                red.setProperty(msg, "msgSC", String.valueOf(out.status));
                red.setProperty(msg, "msgHdr", JmsMessages.encodeHeaders(out.headers));
                if (outputProperties.get("svrSel") != null) {
                    red.setProperty(msg, "svrSel", outputProperties.get("svrSel"));
                }
                // The callid of the request becomes the correlation id, so the answer can be
                // matched to its call.
                msg.setJMSCorrelationID((String) outputProperties.get("callid"));
                MessageProducer producer = replySession.createProducer(replyTo);
                // Closing in finally keeps a failed send from leaving a producer open for each
                // reply.
                try {
                    producer.send(msg);
                } finally {
                    producer.close();
                }
            }
        }
    }
}
