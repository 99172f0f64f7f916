package org.garnetor.transport.server;

/**
 * Receives the connections that server transports accept, one call per request method.
 */
public interface ConnectionHandler
{
    /**
     * Handles a POST request.
     */
    public void handlePost(ServerConnection connection);

    /**
     * Handles a GET request.
     */
    public void handleGet(ServerConnection connection);

    /**
     * Handles a PUT request.
     */
    public void handlePut(ServerConnection connection);

    /**
     * Handles a DELETE request.
     */
    public void handleDelete(ServerConnection connection);
}
