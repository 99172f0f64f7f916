package org.garnetor.transport.config;

/**
 * Configuration of the embedded HTTP server transport.
 */
public interface HttpServerConfig extends TransportConfig
{
    /** Returns the port the server listens on. */
    public int getPort();

    /** Sets the port the server listens on. */
    public void setPort(int port);

    /** Returns the host name the server binds to and reports, or null for all local addresses. */
    public String getHostName();

    /** Returns the context path all served paths start with, or null. */
    public String getContextPath();

    /** Returns the least number of request threads kept. */
    public int getMinThreads();

    /** Sets the least number of request threads kept. */
    public void setMinThreads(int minThreads);

    /** Returns the most request threads run at once. */
    public int getMaxThreads();

    /** Sets the most request threads run at once. */
    public void setMaxThreads(int maxThreads);

    /** Returns how long in milliseconds an idle request thread is kept. */
    public int getMaxIdleTime();

    /** Returns how long in milliseconds a read from a client may block. */
    public int getMaxReadTime();

    /** Sets how long in milliseconds a read from a client may block. */
    public void setMaxReadTime(int maxReadTime);
}
