package org.garnetor.wasp.interceptor;

import java.io.IOException;

import org.garnetor.transport.Connection;

/**
 * An interceptor of transport connections. It may replace the input and output messages of the
 * connection with wrappers, for example to log or transform the raw messages.
 */
public interface TransportInterceptor extends Interceptor {
    /**
     * Intercepts a connection.
     *
     * @param connection the connection being processed
     * @param chain the chain running the interceptor
     * @param position the position of the interceptor in the chain; an interceptor may remove
     *        itself with chain.remove(position)
     * @throws IOException when the messages of the connection cannot be read or written
     * @throws StopProcessingException to stop processing the connection; the interceptor has
     *         then written the whole response itself
     */
    void intercept(Connection connection, InterceptorChain chain, int position)
        throws IOException, StopProcessingException;
}
