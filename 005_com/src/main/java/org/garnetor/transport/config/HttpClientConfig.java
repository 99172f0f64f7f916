package org.garnetor.transport.config;

/**
 * Configuration of the HTTP client transport.
 */
public interface HttpClientConfig extends TransportConfig
{
    /** Returns the connect and read timeout in milliseconds; -1 for none. */
    public int getDefaultTimeout();

    /** Sets the connect and read timeout in milliseconds. */
    public void setDefaultTimeout(int timeout);

    /** Tells whether request bodies are sent with chunked transfer encoding. */
    public boolean getRequestChunking();

    /** Returns the size in bytes of one chunk of a chunked request. */
    public int getChunkSize();

    /** Returns the proxy host, optionally as "host:port", or null for direct connections. */
    public String getProxyHost();

    /** Sets the proxy host. */
    public void setProxyHost(String proxyHost);

    /** Returns the proxy port; -1 for the default. */
    public int getProxyPort();

    /** Sets the proxy port. */
    public void setProxyPort(int proxyPort);

    /** Returns the comma separated hosts reached without the proxy, or null. */
    public String getNonProxyHosts();

    /** Sets the comma separated hosts reached without the proxy. */
    public void setNonProxyHosts(String nonProxyHosts);
}
