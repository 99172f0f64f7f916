package org.garnetor.transport.client;

import java.io.IOException;

import org.garnetor.transport.Connection;

/**
 * A connection opened by a client transport: the output message is the request, the input
 * message the response.
 */
public interface ClientConnection extends Connection
{
    /**
     * Sets the read timeout of the connection in milliseconds.
     */
    public void setTimeout(int timeout) throws IOException;
}
