package org.garnetor.transport.config;

/**
 * Configuration of the POP3 client transport.
 */
public interface PopClientConfig extends TransportConfig
{
    /** Returns the connect and read timeout in milliseconds; -1 for none. */
    public int getDefaultTimeout();

    /** Returns how long in milliseconds a pooled connection may stay idle before it is renewed. */
    public int getUpdateInterval();
}
