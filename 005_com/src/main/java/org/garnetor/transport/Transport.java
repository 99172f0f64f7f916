package org.garnetor.transport;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * A transport moves messages for one or more URI schemes. A client transport opens outgoing
 * connections; a server transport listens and hands each incoming connection to its handler.
 * getType() tells which: bit 2 marks a client and bit 1 a server.
 */
public interface Transport
{
    /**
     * Reads the transport's configuration. Called once before the transport is used.
     */
    public void load(Configurable c);

    /**
     * Releases everything the transport holds; a started server is stopped.
     */
    public void destroy();

    /**
     * Starts the server side, listening on the given endpoint or, when it is null, on the
     * configured one.
     */
    public void start(URI endpoint) throws TransportStartException;

    /**
     * Stops the server side; does nothing when it is not started.
     */
    public void stop();

    /**
     * Tells whether the server side is started.
     */
    public boolean isStarted();

    /**
     * Sets the handler that receives incoming connections and returns the previous one.
     */
    public ConnectionHandler setHandler(ConnectionHandler handler);

    /**
     * Opens a client connection to the endpoint with the given method; properties may tune it
     * and may be null.
     */
    public ClientConnection newConnection(URI endpoint, TransportMethod method, Map properties)
        throws IOException;

    /**
     * Returns the set of TransportMethod values this transport supports.
     */
    public Set getMethods();

    /**
     * Returns the transport type: bit 2 (value 2) for a client, bit 1 (value 1) for a server.
     */
    public int getType();

    /**
     * Returns the path, relative to this server transport, under which the endpoint is served
     * here, or null when this transport does not serve it.
     */
    public String getLocalPath(URI endpoint);

    /**
     * Returns the endpoints under which this server transport serves the given absolute path.
     */
    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException;
}
