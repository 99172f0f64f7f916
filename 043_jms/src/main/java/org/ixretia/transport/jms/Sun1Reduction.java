/*
 * Builds provider destination and factory objects directly from names, with no naming lookup, so
 * startResolving and stopResolving do nothing. Sending derives a reply queue from the target
 * queue's name and keeps it in a field, and receiving reads from that kept queue. On one instance,
 * a send must therefore come before the matching receive. Properties are limited to String and
 * Integer values, and payloads carry a 4-byte length prefix.
 */
package org.ixretia.transport.jms;

import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

public class Sun1Reduction extends ReductionTemplate {

    /**
     * Set by each sendClientData call and read by receiveClientData; it is shared by every caller
     * of this instance, so interleaved sends replace it.
     */
    private Queue replyQueue = null;
    

    public Sun1Reduction() {
    }

    public void sendClientData(QueueSession session,
            Queue queue, Queue replyQueue,
            byte[] data, Map jmsProperties,
            int deliveryMode, int priority, int timeToLive)
            throws JMSException {
        String replyQueueName = null;
        try {
            // The replyQueue argument is not used; for a target named "orders" the reply queue is
            // "orders_Reply".
            this.replyQueue = resolveQueue(replyQueueName = queue.getQueueName()+"_Reply");
        } catch (NamingException e) {
           // The naming error's message becomes the error-code argument of the JMSException.
           throw new JMSException("Unable to create reply queue " + replyQueueName, e.getMessage());
        }
        super.sendClientData(session, queue, this.replyQueue, data, jmsProperties, deliveryMode, priority, timeToLive);
    }
          
    public byte[] receiveClientData(QueueSession session, Queue queue, long timeout, Map properties) throws JMSException {
        // The queue argument is replaced, so replies are read from the queue chosen by the last
        // send; before any send this is null.
        queue = replyQueue;
        return super.receiveClientData(session,queue,timeout,properties);
    }
    
    public void startResolving(Map properties)
            throws NamingException {
    }

    public void stopResolving()
            throws NamingException {
    }

    public boolean check() {
        try {
            Class.forName("com.sun.messaging.Queue");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Queue resolveQueue(String name) throws NamingException {
        try {
            return new com.sun.messaging.Queue(name);
        } catch (JMSException e) {
            // A JMSException from the provider's constructor is rethrown as a NamingException with
            // the original as its cause, to match the resolve* signatures.
            throw (NamingException) new NamingException(e.getMessage()).initCause(e);
        }
    }

    public Topic resolveTopic(String name)
            throws NamingException {
        try {
            return new com.sun.messaging.Topic(name);
        } catch (JMSException e) {
            throw (NamingException) new NamingException(e.getMessage()).initCause(e);
        }
    }

    public QueueConnectionFactory resolveQueueConnectionFactory(String name)
            throws NamingException {
        // The name is ignored; each call returns a new factory made with the no-argument
        // constructor.
        return new com.sun.messaging.QueueConnectionFactory();
    }

    public TopicConnectionFactory resolveTopicConnectionFactory(String name)
            throws NamingException {
        return new com.sun.messaging.TopicConnectionFactory();
    }

    public void setProperty(Message message, String key, Object value)
            throws JMSException {
        // Only String and Integer values are stored; null and any other type are ignored.
        if (value instanceof String) {
            message.setStringProperty(key, (String) value);
        }
        if (value instanceof Integer) {
            message.setIntProperty(key, ((Integer) value).intValue());
        }
    }

    public String getStringProperty(Message msg, String key)
            throws JMSException {
        return msg.getStringProperty(key);
    }

    public Message createMessage(byte[] data, Session session)
            throws JMSException {
        BytesMessage bm = session.createBytesMessage();
        bm.writeInt(data.length);
        bm.writeBytes(data);
        return bm;
    }

    public byte[] getMessageData(Message msg) {
        BytesMessage bm = (BytesMessage) msg;
        byte[] data;
        try {
            int dataLen = bm.readInt();
            // A body holding 10 data bytes is 14 bytes long, so a length of 10 passes; any failure
            // makes the result null.
            if (dataLen < 0 || dataLen > bm.getBodyLength() - 4) {
                throw new JMSException("Invalid message data length: " + dataLen);
            }
            data = new byte[dataLen];
            bm.readBytes(data, dataLen);
        } catch (JMSException e) {
            data = null;
        }
        return data;
    }

}
