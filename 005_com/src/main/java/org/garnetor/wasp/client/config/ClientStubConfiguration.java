package org.garnetor.wasp.client.config;

import org.garnetor.wasp.config.ProcessingConfiguration;

/**
 * The processing configuration of a client stub, with its asynchronous invocation settings.
 */
public interface ClientStubConfiguration extends ProcessingConfiguration {

    /**
     * Returns the protocol asynchronous responses are received with.
     */
    public String getAsyncProtocol();

    /**
     * Sets the protocol asynchronous responses are received with.
     */
    public void setAsyncProtocol(String protocol);

    /**
     * Returns how long an asynchronous invocation waits for its response, in ms.
     */
    public int getAsyncTimeout();

    /**
     * Sets how long an asynchronous invocation waits for its response, in ms.
     */
    public void setAsyncTimeout(int msecs);
}
