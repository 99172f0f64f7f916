/*
 * Resolves JMS objects through a JNDI InitialContext and runs a background listener that turns
 * incoming request messages into calls on a JmsDataHandler. startResolving must run before any
 * resolve* call, since every lookup goes through the context it builds, and stopResolving closes
 * that context. startQueueListening and startTopicListening both go through startListening, which
 * runs a MsgThread on a new thread. Message bodies use the same length-prefixed layout as
 * createMessage and getMessageData.
 */
package org.ixretia.transport.jms;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class J2EEReduction
        extends ReductionTemplate {
    /**
     * Built by startResolving and shared by every resolve* method; it is null before start and
     * after stopResolving.
     */
    private InitialContext context;
    /**
     * Holds only the most recently started listener, and that is the one stopListening stops.
     */
    private MsgThread msgThread;

    public void startResolving(Map properties)
        throws NamingException {

        // A null map is replaced so the naming defaults can still be added.
        if (properties == null) {
            properties = new HashMap(2);
        }
        //sets the initial factory and url pkg to the one of iAS
        //if none previously set
        if (!properties.containsKey("java.naming.factory.initial")) {
            // When a map is passed in, the defaults are written into that same map, so the caller
            // sees them afterwards.
            properties.put("java.naming.factory.initial",
                           "com.sun.enterprise.naming.SerialInitContextFactory");
        }
        if (!properties.containsKey("java.naming.factory.url.pkgs")) {
            properties.put("java.naming.factory.url.pkgs",
                           "com.sun.enterprise.naming");
        }

        // InitialContext takes a Hashtable, so the map is copied into one.
        context = new InitialContext(new Hashtable(properties));
    }

    public void stopResolving()
        throws NamingException {

        // The guard lets stopResolving run twice, or before startResolving, without failing.
        if (context != null) {
            context.close();
            context = null;
        }
    }

    public boolean check() {
        //try to use something in
        //com.sun.enterprise.jms package
        //if found, we are running on iAS
        try {
            Class.forName("com.sun.enterprise.jms.MessageConsumerWrapperRestricted");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Queue resolveQueue(String name) throws NamingException {
        // narrow checks that the looked-up object can be used as a Queue and throws
        // ClassCastException if it cannot; the other three lookups work the same way.
        Object obj = context.lookup(name);
        return (Queue)PortableRemoteObject.narrow(obj,Queue.class);
    }

    public Topic resolveTopic(String name) throws NamingException {
        Object obj = context.lookup(name);
        return (Topic)PortableRemoteObject.narrow(obj,Topic.class);
    }

    public QueueConnectionFactory resolveQueueConnectionFactory(
        String name) throws NamingException {
        Object obj = context.lookup(name);
        return (QueueConnectionFactory)PortableRemoteObject.narrow(obj,QueueConnectionFactory.class);
    }

    public TopicConnectionFactory resolveTopicConnectionFactory(
        String name) throws NamingException {
        Object obj = context.lookup(name);
        return (TopicConnectionFactory)PortableRemoteObject.narrow(obj,TopicConnectionFactory.class);
    }

    /**
     * Only String and Integer values are stored; null and every other type are silently dropped,
     * unlike AbstractReduction, which passes any object on.
     */
    public void setProperty(Message message, String key, Object value) throws JMSException { 
        if (value instanceof String) {
            message.setStringProperty(key, (String)value);
        }
        if (value instanceof Integer) {
            message.setIntProperty(key, ((Integer)value).intValue());
        }   
    }

    public String getStringProperty(Message msg, String key) throws JMSException { 
        return msg.getStringProperty(key);
    }

    public Message createMessage(byte[] data, Session session) throws JMSException { 
        BytesMessage bm = session.createBytesMessage();
        bm.writeInt(data.length);
        bm.writeBytes(data);
        return bm;
    }

    public byte[] getMessageData(Message msg) {
        BytesMessage bm = (BytesMessage)msg;
        byte[] data;
        try {
            int dataLen = bm.readInt();
            // Same check as in AbstractReduction: a 14-byte body can carry at most 10 data bytes.
            // Any failure makes the result null.
            if (dataLen < 0 || dataLen > bm.getBodyLength() - 4) {
                throw new JMSException("Invalid message data length: " + dataLen);
            }
            data = new byte[dataLen];
            bm.readBytes(data,dataLen);
        } catch (JMSException e) {
            data = null;
        }
        return data;
    }

    public void startQueueListening(JmsDataHandler handler,
                                    QueueSession session, Queue queue,
                                    String serverSelector) throws
            JMSException {

        // Queue listening is point to point, so subPub is false and no durable name applies.
        startListening(handler, session, queue, serverSelector, false, null);
    }

    public void startTopicListening(JmsDataHandler handler,
                                    TopicSession session, Topic topic,
                                    String serverSelector,
                                    String durableId) throws
            JMSException {
        // A null durableId gives a plain subscriber; a non-null one names a durable subscription.
        startListening(handler, session, topic, serverSelector, true, durableId);
    }

    public void stopListening() {
        try {
            msgThread.stop();
        } catch (JMSException e) {
            e.printStackTrace(System.err);
        }
    }

    public void startListening(JmsDataHandler handler, Session session,
                               Destination dest, String serverSelector,
                               boolean subPub,
                               String durableId) throws JMSException {
        // The outer instance is passed as the reduction so the handler can reply through it.
        msgThread = new MsgThread(dest, session, subPub, durableId,
                                  serverSelector, handler,
                                  this);
        // The consumer is created on the new thread inside run, so errors in creating it are
        // printed there and are not thrown to the caller.
        new Thread(msgThread).start();

    }

    /**
     * Receives request messages in a loop until stop() clears cont, then closes its consumer.
     */
    class MsgThread implements Runnable {
        private Destination dest;
        private Session session;
        private boolean subPub;
        private String durableId;
        private String serverSelector;
        private JmsDataHandler handler;
        private Reduction reduction;
        /**
         * Volatile so that the flag cleared by stop() on the caller's thread is seen by the
         * receive loop.
         */
        private volatile boolean cont = true;

        public MsgThread(Destination dest, Session session, boolean subPub,
                         String durableId,
                         String serverSelector, JmsDataHandler handler,
                         Reduction reduction) {
            this.dest = dest;
            this.session = session;
            this.subPub = subPub;
            this.durableId = durableId;
            this.serverSelector = serverSelector;
            this.handler = handler;
            this.reduction = reduction;

        }

        public void run() {

            Object o;
            try {
                // With no server selector the filter is type='req'; with "s1" it becomes
                // type='req' AND svrSel='s1', so only requests for that server are received.
                String selector = "type='req" +
                                       (serverSelector == null ? "'" :
                                        "' AND svrSel='" + serverSelector + "'");

                if (!subPub) {
                    // subPub picks the queue or the topic casts, so the session and destination
                    // passed in must match that flag.
                    o = ( (QueueSession) session).createReceiver( (Queue) dest,
                            selector);
                } else {
                    if (durableId == null) {
                        // noLocal is false, so messages published on this same connection are
                        // delivered as well.
                        o = ( (TopicSession) session).createSubscriber( (Topic)
                                dest, selector, false);
                    } else {
                        o = ( (TopicSession) session).
                            createDurableSubscriber( (Topic) dest, durableId,
                                                    selector, false);
                    }
                }
            } catch (JMSException e) {
                e.printStackTrace(System.err);
                return;
            }

            while (cont) {
                try {
                    BytesMessage bm = (BytesMessage) ( (MessageConsumer) o).
                            receive();
                    // receive blocks with no timeout; the loop checks cont again after it returns,
                    // so a message arriving after stop() is skipped, and a null result is skipped
                    // too.
                    if (!cont || bm == null)
                        continue;
                    int dataLen = bm.readInt();
                    // A body of 14 bytes accepts a length of at most 10, because the 4-byte prefix
                    // is part of the body length.
                    if (dataLen < 0 || dataLen > bm.getBodyLength() - 4) {
                        throw new JMSException("Invalid message data length: " + dataLen);
                    }
                    byte[] data = new byte[dataLen];
                    bm.readBytes(data, dataLen);
                    Map outputProperties = new HashMap();
                    // The correlation ID and server selector are passed back only for queue
                    // requests; topic requests get an empty output map.
                    if (!subPub) {
                        String corrId = bm.getJMSCorrelationID();
                        putProperty(outputProperties, "callid", corrId);
                        putProperty(outputProperties, "svrSel", serverSelector);
                    }
                    Map properties = new HashMap();

                    Integer tempInt = null;
                    try {
                      // A missing callMethod property makes getIntProperty throw; the catch leaves
                      // tempInt null, so putProperty leaves the key out.
                      tempInt = new Integer(bm.getIntProperty("callMethod"));
                    } catch (Exception ex) {
                      ex.printStackTrace(System.err);
                    }
                    putProperty(properties, "callMethod", tempInt);
                    // Each header property is copied only when present, because putProperty skips
                    // null values.
                    putProperty(properties, "msgHdr",
                                getStringProperty(bm, "msgHdr"));
                    putProperty(properties, "msgCAddr",
                                getStringProperty(bm, "msgCAddr"));
                    putProperty(properties, "msgPort",
                                getStringProperty(bm, "msgPort"));
                    putProperty(properties, "msgUserinfo",
                                getStringProperty(bm, "msgUserinfo"));
                    putProperty(properties, "msgPath",
                                getStringProperty(bm, "msgPath"));
                    putProperty(properties, "msgFrg",
                                getStringProperty(bm, "msgFrg"));
                    putProperty(properties, "msgQuery",
                                getStringProperty(bm, "msgQuery"));
                    putProperty(properties, "msgReplName",
                                getStringProperty(bm, "msgReplName"));
                    putProperty(properties, "msgSC", getStringProperty(bm, "msgSC"));

                    // The handler gets the request's reply-to destination, which is null if the
                    // sender set none.
                    handler.processData(data, properties, outputProperties,
                                        reduction, bm.getJMSReplyTo());
                } catch (JMSException e) {
                    // Once cont is false, errors are not printed, since stop() closes the session
                    // under the running loop.
                    if(cont) {
                       e.printStackTrace(System.err);
                    }
                }
            }
            // Runs once the loop ends, which happens only after stop() has cleared cont.
            try {
                ( (MessageConsumer) o).close();
            } catch (JMSException e) {
                e.printStackTrace(System.err);
            }
        }

        public void stop() throws JMSException {
            // cont is cleared before the session closes, so the loop treats any result or error
            // from the closing session as shutdown.
            cont = false;
            session.close();
            session = null;
        }

    }

    /**
     * Null values are left out, so absent properties show up as missing keys and not as null
     * entries.
     */
    private void putProperty(Map properties, Object key, Object value) {
        if (value != null) {
            properties.put(key, value);
        }
    }

}
