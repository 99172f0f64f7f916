/*
 * Provider-independent request and reply handling over JMS queues. On the client side,
 * sendClientData tags the message type='req', carries the callid as correlation id and sets the
 * reply-to queue. receiveClientData then selects type='resp' with that correlation id and copies
 * the named string properties back into the caller's map. On the server side, startQueueListening
 * registers a listener for type='req', with svrSel added when a server selector is given. The
 * listener builds the request and reply property maps and hands each request to the handler. The
 * provider-specific createMessage, setProperty, getStringProperty and getMessageData are left to
 * subclasses.
 */
package org.ixretia.transport.jms;

import com.garnetor.debug.Category;

import java.util.Iterator;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * The parts of a reduction that are the same for every provider: requests carry the property
 * type='req' (and svrSel when the server has a selector), replies type='resp'; a request's callid
 * is the correlation id of both; the reply goes to the request's reply-to destination.
 */
public abstract class ReductionTemplate implements Reduction {
    private static Category cat = Category.getCategory("org.ixretia.transport.jms.ReductionTemplate");

    /** The message properties a request carries to the server. */
    static final String[] REQUEST_PROPERTIES = {"msgHdr", "msgCAddr", "msgPort", "msgUserinfo", "msgPath", "msgFrg",
                                                "msgQuery", "msgReplName", "msgSC"};

    /**
     * Set by listen and cleared by stopListening; a second startQueueListening overwrites both, so
     * stopListening then closes only the latest consumer and session.
     */
    private MessageConsumer consumer;
    private Session listeningSession;

    public void sendClientData(QueueSession session, Queue queue, Queue replyQueue, byte[] data, Map jmsProperties,
                               int deliveryMode, int priority, int timeToLive) throws JMSException {
        Message msg = createMessage(data, session);
        for (Iterator i = jmsProperties.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // The callid travels as the JMS correlation id rather than as a property, because both
            // the reply selector and the listener match on that id.
            if ("callid".equals(e.getKey())) {
                msg.setJMSCorrelationID((String) e.getValue());
            } else if (e.getValue() != null) {
                setProperty(msg, (String) e.getKey(), e.getValue());
            }
        }
        // Set after the loop, so it replaces any "type" entry that came in jmsProperties.
        setProperty(msg, "type", "req");
        msg.setJMSReplyTo(replyQueue);
        QueueSender sender = session.createSender(queue);
        try {
            // A delivery mode of 0 is replaced by NON_PERSISTENT; priority and time to live pass
            // through as given.
            sender.send(msg, deliveryMode == 0 ? DeliveryMode.NON_PERSISTENT : deliveryMode, priority, timeToLive);
        } finally {
            // The sender is closed even when send throws.
            sender.close();
        }
    }

    public byte[] receiveClientData(QueueSession session, Queue queue, long timeout, Map properties) throws JMSException {
        String callid = (String) properties.get("callid");
        // With callid "c1" the selector is type='resp' AND JMSCorrelationID='c1'; with no callid
        // it matches any response on the queue.
        String selector = "type='resp'" + (callid == null ? "" : " AND JMSCorrelationID='" + callid + "'");
        QueueReceiver receiver = session.createReceiver(queue, selector);
        Message msg;
        try {
            // A positive timeout waits at most that many milliseconds; zero or less blocks until a
            // message arrives or the receiver is closed.
            msg = (timeout > 0) ? receiver.receive(timeout) : receiver.receive();
        } finally {
            receiver.close();
        }
        // receive(timeout) returns null when time runs out; this becomes an exception so the
        // caller never gets a silent empty reply.
        if (msg == null) {
            throw new JMSException("No reply within " + timeout + " ms");
        }
        // Only the listed properties are copied, and only those present, so entries already in the
        // map, such as callid, stay as they were.
        for (int i = 0; i < REQUEST_PROPERTIES.length; i++) {
            String value = getStringProperty(msg, REQUEST_PROPERTIES[i]);
            if (value != null) {
                properties.put(REQUEST_PROPERTIES[i], value);
            }
        }
        return getMessageData(msg);
    }

    public void startQueueListening(JmsDataHandler handler, QueueSession session, Queue queue, String serverSelector)
        throws JMSException {
        listen(handler, session, session.createReceiver(queue, selector(serverSelector)), serverSelector);
    }

    /**
     * Errors while closing are logged, not thrown, and both fields are cleared either way.
     */
    public void stopListening() {
        try {
            if (consumer != null) {
                consumer.close();
            }
            if (listeningSession != null) {
                listeningSession.close();
            }
        } catch (JMSException e) {
            cat.error("Unable to stop listening", e);
        }
        consumer = null;
        listeningSession = null;
    }

    private static String selector(String serverSelector) {
        // Server selector "s1" gives type='req' AND svrSel='s1'; a null selector accepts every
        // request.
        return "type='req'" + (serverSelector == null ? "" : " AND svrSel='" + serverSelector + "'");
    }

    /**
     * Hands each request to the handler in the session's delivery thread; requests are
     * answered with their callid.
     */
    private void listen(final JmsDataHandler handler, Session session, MessageConsumer c, final String serverSelector)
        throws JMSException {
        consumer = c;
        listeningSession = session;
        // A JMSException in one message is logged inside onMessage, so one bad request does not
        // stop the listener.
        c.setMessageListener(new MessageListener() {
            public void onMessage(Message m) {
                try {
                    Map properties = new java.util.HashMap();
                    Map outputProperties = new java.util.HashMap();
                    // outputProperties hold what the reply must carry: the request's correlation
                    // id and this server's selector.
                    if (m.getJMSCorrelationID() != null) {
                        outputProperties.put("callid", m.getJMSCorrelationID());
                    }
                    if (serverSelector != null) {
                        outputProperties.put("svrSel", serverSelector);
                    }
                    // callMethod is sent as an Integer, so it is read with getIntProperty apart
                    // from the string properties below.
                    if (m.propertyExists("callMethod")) {
                        properties.put("callMethod", new Integer(m.getIntProperty("callMethod")));
                    }
                    for (int i = 0; i < REQUEST_PROPERTIES.length; i++) {
                        String value = getStringProperty(m, REQUEST_PROPERTIES[i]);
                        if (value != null) {
                            properties.put(REQUEST_PROPERTIES[i], value);
                        }
                    }
                    // replyTo is passed on as found and may be null when the request names no
                    // reply destination.
                    handler.processData(getMessageData(m), properties, outputProperties, ReductionTemplate.this,
                                        m.getJMSReplyTo());
                } catch (JMSException e) {
                    cat.error("Unable to read a request", e);
                }
            }
        });
    }
}
