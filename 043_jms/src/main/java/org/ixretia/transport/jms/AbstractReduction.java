/*
 * Base class for reductions that supplies message framing, property access and a class-presence
 * probe. createMessage puts the payload's length in front of it as a 4-byte int, and
 * getMessageData reads that prefix back, so the two must be used as a pair.
 */
package org.ixretia.transport.jms;

import com.garnetor.debug.Category;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public abstract class AbstractReduction extends ReductionTemplate {

    protected Category log = Category.getCategory("com.garnetor.transport.jms.AbstractReduction");

    /**
     * setObjectProperty in JMS accepts only String and primitive wrapper values, so any other
     * object fails with a JMSException.
     */
    public void setProperty(Message message, String key, Object value) throws javax.jms.JMSException {
        message.setObjectProperty(key, value);
    }

    public String getStringProperty(Message msg, String key) throws JMSException {
       return msg.getStringProperty(key);

    }

    /**
     * The body is a 4-byte length followed by the bytes, so a 10-byte payload gives a 14-byte
     * body.
     */
    public Message createMessage(byte[] data, Session session) throws JMSException {
        BytesMessage bMsg = session.createBytesMessage();
        bMsg.writeInt(data.length);
        bMsg.writeBytes(data);
        return bMsg;
    }

    public byte[] getMessageData(Message msg) {
        if (msg instanceof BytesMessage) {
            byte[] b = null;
            try {
                int length = ((BytesMessage) msg).readInt();
                // getBodyLength counts the prefix as well, so a 14-byte body accepts a length of
                // at most 10; a negative or larger length is rejected as a bad message.
                if (length < 0 || length > ((BytesMessage) msg).getBodyLength() - 4) {
                    throw new JMSException("Invalid message data length: " + length);
                }
                b = new byte[length];
                ((BytesMessage) msg).readBytes(b);
            } catch (JMSException e) {
                // Any read failure is logged and turned into a null result instead of being
                // thrown.
                log.error("GetMessage data failed.", e);
                b = null;
            }
            return b;
        }
        return null;
    }

    /**
     * Returns true only if the named class loads on the current classpath; a miss is logged at
     * debug level.
     */
    protected boolean check(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            log.debug("Class " + className + " can't be initialized! ", e);
            return false;
        }
    }
}
