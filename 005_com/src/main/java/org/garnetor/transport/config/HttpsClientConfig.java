package org.garnetor.transport.config;

/**
 * Configuration of the HTTPS client transport.
 */
public interface HttpsClientConfig extends HttpClientConfig
{
    /** Tells whether the server certificate must match the host name connected to. */
    public boolean getCheckServerCertificate();
}
