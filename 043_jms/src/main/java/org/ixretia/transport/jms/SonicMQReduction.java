/*
 * Connects straight to a broker with its client factory classes instead of looking names up.
 * startResolving reads the host and credentials from the map, builds queue and topic factories,
 * and opens one connection and one session of each kind. The resolve* methods then return those
 * factories whatever name is asked for, and create queues and topics by name on the held sessions,
 * so startResolving must succeed first. stopResolving closes both sessions and both connections.
 * Message framing and property handling come from AbstractReduction.
 */
package org.ixretia.transport.jms;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.NamingException;

public class SonicMQReduction extends AbstractReduction {

    /**
     * These are keys read from the startResolving map; an absent or null entry keeps the current
     * field value.
     */
    public static final String HOST = "sonicMQHost";
    public static final String USER = "sonicMQUser";
    public static final String PASSWORD = "sonicMQPassword";
    /**
     * Used when the map gives no host. Values from an earlier startResolving call carry over to
     * the next one, because these fields are only ever overwritten.
     */
    private String defaultHost = "localhost:2506";
    private String userName = "";
    private String password = "";
    private QueueConnectionFactory defaultQueueConnFactory;
    private TopicConnectionFactory defaultTopicConnFactory;
    private QueueConnection queueConnection = null;
    private QueueSession queueSession = null;
    private TopicConnection topicConnection = null;
    private TopicSession topicSession = null;

    public boolean check() {
        // Both the queue and the topic client factory classes must load for this reduction to be
        // usable.
        return super.check("progress.message.jclient.QueueConnectionFactory")   && super.check("progress.message.jclient.TopicConnectionFactory");
    }

    public void startResolving(Map properties) throws NamingException {

        if (properties == null) {
            properties = new HashMap();
        }

        if (properties.get(HOST) != null) {
            defaultHost = (String) properties.get(HOST);
        }
        if (properties.get(USER) != null) {
            userName = (String) properties.get(USER);
        }
        if (properties.get(PASSWORD) != null) {
            password = (String) properties.get(PASSWORD);
        }
        // Create a new Queue connection factory using the specified broker
        try {
            // Both sessions are non-transacted and acknowledge messages automatically.
            defaultQueueConnFactory =
                    new progress.message.jclient.QueueConnectionFactory(defaultHost);
            queueConnection = defaultQueueConnFactory.createQueueConnection(
                    userName, password);
            queueSession = queueConnection.createQueueSession(false,
                    Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            log.error(
                    "Exception caught while attempting to queueConnection to SonicMQ broker - " +
                    e.toString(), e);
            // Connection failures are reported as NamingException, so callers of startResolving
            // see a single exception type.
            throw new NamingException(
                    "Exception caught while attempting to queueConnection to SonicMQ broker - " +
                    e.toString());
        }

        // The same for Topic
        try {
            defaultTopicConnFactory =
                    new progress.message.jclient.TopicConnectionFactory(defaultHost);

            topicConnection = defaultTopicConnFactory.createTopicConnection(
                    userName, password);
            topicSession = topicConnection.createTopicSession(false,
                    Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            // If the topic side fails, the queue connection opened above is closed and the queue
            // and topic connection fields are cleared before the error is thrown.
            try {
                queueConnection.close();
                if (topicConnection != null) {
                    topicConnection.close();
                }
            } catch (JMSException ce) {
                log.error(ce.getMessage(), ce);
            } finally {
                queueSession = null;
                queueConnection = null;
                topicConnection = null;
            }
            log.error(
                    "Exception caught while attempting to topicConnection to SonicMQ broker - " +
                    e.toString(), e);
            throw new NamingException(
                    "Exception caught while attempting to topicConnection to SonicMQ broker - " +
                    e.toString());
        }
    }

    public QueueConnectionFactory resolveQueueConnectionFactory(String queueConnFactoryName) throws NamingException {
        // The name is ignored; the factory built in startResolving is returned, or null if that
        // has not run.
        return defaultQueueConnFactory;
    }

    public void stopResolving() throws NamingException {
        // Each resource is closed in its own try, so a failing close is logged and the rest are
        // still closed; each finally clears its field either way.
        try {
            queueSession.close();
        } catch (JMSException e) {
            log.error(e.getMessage(), e);
        } finally {
            queueSession = null;
        }
        try {
            topicSession.close();
        } catch (JMSException e) {
            log.error(e.getMessage(), e);
        } finally {
            topicSession = null;
        }
        try {
            queueConnection.close();
        } catch (JMSException e) {
            log.error(e.getMessage(), e);
        } finally {
            queueConnection = null;
        }
        try {
            topicConnection.close();
        } catch (JMSException e) {
            log.error(e.getMessage(), e);
        } finally {
            topicConnection = null;
        }

    }

    public TopicConnectionFactory resolveTopicConnectionFactory(String topicConnFactoryName) throws NamingException {
        return defaultTopicConnFactory;
    }

    public Queue resolveQueue(String name) throws NamingException {
        try {
            // The queue is created by name on the held session instead of being looked up; a
            // failure is logged and rethrown as a NamingException that carries only the message.
            return queueSession.createQueue(name);
        } catch (JMSException e) {
            log.error("Unable to create queue '" + name + "'!", e);
            throw new NamingException("Unable to create queue '" + name + "'!");
        }
    }

    public Topic resolveTopic(String name) throws NamingException {
        try {
            // Topics are created the same way on the topic session.
            return topicSession.createTopic(name);
        } catch (JMSException e) {
            log.error("Unable to create topic '" + name + "'!", e);
            throw new NamingException("Unable to create topic '" + name + "'!");
        }
    }
}
