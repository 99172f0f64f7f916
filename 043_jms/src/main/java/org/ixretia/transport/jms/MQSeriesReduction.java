/*
 * Resolves JMS objects through JNDI and stores string properties URL-encoded, decoding them on
 * read, so setProperty and getStringProperty must be used together to get the original text back.
 * startResolving must come before the resolve* methods, which all look up through the context it
 * creates; stopResolving closes that context. Message bodies carry a 4-byte length before the
 * payload.
 */
package org.ixretia.transport.jms;

import com.garnetor.transport.util.URLDecoder;
import com.garnetor.transport.util.URLEncoder;

import java.util.Hashtable;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * IBM MQSeries JMS Reduction.
 *
 */
public class MQSeriesReduction
    extends ReductionTemplate
{
    /**
     * Set by startResolving and cleared by stopResolving; every lookup goes through it.
     */
    private InitialContext context = null;

    public void startResolving(Map properties)
        throws NamingException
    {
        if (properties != null) {
            context = new InitialContext(new Hashtable(properties));
        } else {
            // With no map, InitialContext takes its settings from system properties and resource
            // files, as standard JNDI does.
            context = new InitialContext();
        }
    }

    public void stopResolving()
        throws NamingException
    {
        context.close();
        context = null;
    }

    public boolean check()
    {
        // Returns true only when the provider's connection class loads on the classpath.
        try {
            Class.forName("com.ibm.mq.jms.MQConnection");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Queue resolveQueue(String name)
        throws NamingException
    {
        Object obj = context.lookup(name);
        // narrow throws ClassCastException if the bound object is not a Queue; the other lookups
        // work the same way.
        return (Queue) PortableRemoteObject.narrow(obj, Queue.class);
    }

    public Topic resolveTopic(String name)
        throws NamingException
    {
        Object obj = context.lookup(name);
        return (Topic)PortableRemoteObject.narrow(obj, Topic.class);
    }

    public QueueConnectionFactory resolveQueueConnectionFactory(String name)
        throws NamingException
    {
        Object obj = context.lookup(name);
        return (QueueConnectionFactory) PortableRemoteObject.narrow(obj, QueueConnectionFactory.class);
    }

    public TopicConnectionFactory resolveTopicConnectionFactory(String name)
        throws NamingException
    {
        Object obj = context.lookup(name);
        return (TopicConnectionFactory) PortableRemoteObject.narrow(obj, TopicConnectionFactory.class);
    }

    public void setProperty(Message message, String key, Object value)
        throws JMSException
    {
        // Integers are checked first and stored as int properties, strings are encoded, and
        // anything else, null included, goes to setObjectProperty.
        if (value instanceof Integer) {
            message.setIntProperty(key, ((Integer)value).intValue());
        } else if (value instanceof String) {
            message.setStringProperty(key, encodeString((String)value));
        } else {
            message.setObjectProperty(key, value);
        }
    }

    public String getStringProperty(Message msg, String key)
        throws JMSException
    {
        // An absent property comes back as null and stays null through decodeString.
        String data = msg.getStringProperty(key);
        return decodeString(data);
    }

    public Message createMessage(byte[] data, Session session)
        throws JMSException
    {
        BytesMessage bMsg = session.createBytesMessage();
        // The payload is framed as a 4-byte length and then the bytes; for example, 10 bytes give
        // a 14-byte body.
        bMsg.writeInt(data.length);
        bMsg.writeBytes(data);
        return bMsg;
    }

    public byte[] getMessageData(Message msg)
    {
        // Messages that are not BytesMessages, read failures and bad lengths all return null, and
        // nothing is logged here.
        if (msg instanceof BytesMessage) {
            byte[] b = null;
            try {
                int length = ((BytesMessage)msg).readInt();
                // The length must fit in the body minus the 4 bytes of its own prefix.
                if (length < 0 || length > ((BytesMessage)msg).getBodyLength() - 4) {
                    throw new JMSException("Invalid message data length: " + length);
                }
                b = new byte[length];
                ((BytesMessage)msg).readBytes(b);
            } catch (JMSException e) {
                b = null;
            }
            return b;
        }
        return null;
    }

    /**
     * JMS does not allow <b>null</b> values in message properties.
     * Encodes string, so can be used as message property.
     *
     * @param toEncode String to encode.
     * @return Encoded string or null
     */
    private static final String encodeString(String toEncode) {
        if (toEncode != null) {
            return URLEncoder.encode(toEncode);
        } else {
            return null;
        }
    }

    /**
     * JMS does not allow <b>null</b> in message header properties.
     * DeEecodes string, so was sent via JMS message property.
     *
     * @param toDecode String to decode.
     * @return Decoded string or null
     */
    private static final String decodeString(String toDecode) {
        if (toDecode != null) {
            return URLDecoder.decode(toDecode);
        } else {
            return null;
        }
    }
}
