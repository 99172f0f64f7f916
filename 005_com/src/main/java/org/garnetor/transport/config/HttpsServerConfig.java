package org.garnetor.transport.config;

/**
 * Configuration of the embedded HTTPS server transport.
 */
public interface HttpsServerConfig extends HttpServerConfig
{
    /** Returns the key store alias of the server key, or null. */
    public String getAlias();

    /** Sets the key store alias of the server key. */
    public void setAlias(String alias);

    /** Returns the password of the server key, or null. */
    public String getPassword();

    /** Sets the password of the server key. */
    public void setPassword(String password);

    /** Tells whether clients must authenticate with a certificate. */
    public boolean getNeedsClientAuth();

    /** Sets whether clients must authenticate with a certificate. */
    public void setNeedsClientAuth(boolean needsClientAuth);
}
