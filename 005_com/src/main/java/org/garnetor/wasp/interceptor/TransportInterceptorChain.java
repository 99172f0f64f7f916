package org.garnetor.wasp.interceptor;

import java.io.IOException;

import org.garnetor.transport.Connection;

/**
 * A chain of transport interceptors that can be run on a connection.
 */
public interface TransportInterceptorChain extends InterceptorChain {
    /**
     * Runs every transport interceptor of the chain on the connection, in order.
     *
     * @param connection the connection being processed
     * @throws IOException when an interceptor fails to read or write the messages
     * @throws StopProcessingException when an interceptor stops the processing
     */
    void intercept(Connection connection) throws IOException, StopProcessingException;
}
