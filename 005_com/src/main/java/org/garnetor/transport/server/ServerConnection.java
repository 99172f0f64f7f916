package org.garnetor.transport.server;

import org.garnetor.transport.Connection;

/**
 * A connection accepted by a server transport: the input message is the request, the output
 * message the response.
 */
public interface ServerConnection extends Connection
{
    /**
     * Returns the address of the client that made the request.
     */
    public String getClientAddress();
}
