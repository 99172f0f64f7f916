/*
 * Gives a JMS transport's settings a typed accessor object over its generic configuration element.
 * The constructor narrows the given Configurable once to the Values interface. Every accessor
 * after that forwards to one Values method, so reads and writes act on that element directly. Some
 * accessor names differ from the attribute names they reach.
 */
package com.ixretia.wasp.admin.preferences.transport;

import org.garnetor.config.Configurable;

/**
 * The JMS settings of a transport, read from and written to the attributes of its configuration
 * element (no JMS configuration type of its own exists). A value that is not set reads as an
 * exception from its getter.
 */
public class FakeJMSConfig {

    /**
     * The attributes of the transport element.
     */
    public interface Values {
        String getJmsDestName();
        void setJmsDestName(String value);
        String getJmsDestFactoryName();
        void setJmsDestFactoryName(String value);
        String getBaseContext();
        void setBaseContext(String value);
        long getBufferLimit();
        int getPacketSize();
        String getCommunicationType();
        void setCommunicationType(String value);
        String getServerID();
        void setServerID(String value);
        int getMessageExpiration();
        void setMessageExpiration(int value);
        int getMessagePriority();
        void setMessagePriority(int value);
        long getClientTimeout();
        void setClientTimeout(long value);
    }

    private final Values values;

    public FakeJMSConfig(Configurable transport) {
        // The narrowed view is kept for the life of this object. A later change made through the
        // same Configurable is seen by the next getter call.
        values = (Values) transport.narrow(Values.class);
    }

    /**
     * The JMS spelling of this accessor maps to the Jms spelling of the Values property.
     */
    public String getJMSDestName() {
        return values.getJmsDestName();
    }

    public void setJMSDestName(String value) {
        values.setJmsDestName(value);
    }

    public String getJMSDestFactoryName() {
        return values.getJmsDestFactoryName();
    }

    public void setJMSDestFactoryName(String value) {
        values.setJmsDestFactoryName(value);
    }

    public String getBaseContext() {
        return values.getBaseContext();
    }

    public void setBaseContext(String value) {
        values.setBaseContext(value);
    }

    public long getBufferLimit() {
        return values.getBufferLimit();
    }

    public int getPacketSize() {
        return values.getPacketSize();
    }

    /**
     * Type is not an attribute of its own: getType and setType read and write the
     * communicationType attribute.
     */
    public String getType() {
        return values.getCommunicationType();
    }

    public void setType(String value) {
        values.setCommunicationType(value);
    }

    public String getServerID() {
        return values.getServerID();
    }

    public void setServerID(String value) {
        values.setServerID(value);
    }

    public int getMessageExpiration() {
        return values.getMessageExpiration();
    }

    public void setMessageExpiration(int value) {
        values.setMessageExpiration(value);
    }

    public int getMessagePriority() {
        return values.getMessagePriority();
    }

    public void setMessagePriority(int value) {
        values.setMessagePriority(value);
    }

    public long getClientTimeout() {
        return values.getClientTimeout();
    }

    public void setClientTimeout(long value) {
        values.setClientTimeout(value);
    }
}
