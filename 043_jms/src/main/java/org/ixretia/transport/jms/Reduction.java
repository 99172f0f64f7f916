package org.ixretia.transport.jms;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

/**
 * What the JMS transport needs of one JMS provider: whether its library is here, how its
 * administered objects are found, how a message carries the transport's data and properties,
 * and how requests and replies are sent and received.
 */
public interface Reduction {

    /** Returns true when the provider's library is on the class path. */
    boolean check();

    /** Prepares resolving; must be called before the resolve methods. */
    void startResolving(Map properties) throws NamingException;

    void stopResolving() throws NamingException;

    Queue resolveQueue(String name) throws NamingException;

    Topic resolveTopic(String name) throws NamingException;

    QueueConnectionFactory resolveQueueConnectionFactory(String name) throws NamingException;

    TopicConnectionFactory resolveTopicConnectionFactory(String name) throws NamingException;

    void setProperty(Message message, String key, Object value) throws JMSException;

    String getStringProperty(Message msg, String key) throws JMSException;

    Message createMessage(byte[] data, Session session) throws JMSException;

    /** Returns the data of a message made by createMessage, or null. */
    byte[] getMessageData(Message msg);

    /**
     * Sends a request: data with the properties (callid as correlation id), replies to go to
     * replyQueue.
     */
    void sendClientData(QueueSession session, Queue queue, Queue replyQueue, byte[] data, Map jmsProperties,
                        int deliveryMode, int priority, int timeToLive) throws JMSException;

    /**
     * Receives the reply to the request whose callid is in properties; the reply's properties
     * are put into properties.
     */
    byte[] receiveClientData(QueueSession session, Queue queue, long timeout, Map properties) throws JMSException;

    void startQueueListening(JmsDataHandler handler, QueueSession session, Queue queue, String serverSelector)
        throws JMSException;

    void stopListening();
}
