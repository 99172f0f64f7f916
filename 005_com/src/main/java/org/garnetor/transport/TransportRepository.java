package org.garnetor.transport;

import java.net.MalformedURLException;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * Registry of the named transports of the runtime. Transports are looked up by name or by URI
 * scheme; server transports all pass incoming connections to the one handler set here.
 */
public interface TransportRepository
{
    /**
     * Returns the names of all registered transports.
     */
    public Set getTransportNames();

    /**
     * Returns the transport registered under the name, loading it if needed, or null.
     */
    public Transport getTransportForName(String name);

    /**
     * Returns the scheme of the transport registered under the name, or null.
     */
    public String getTransportSchemeForName(String name);

    /**
     * Returns all transports registered for the scheme, client-only ones included.
     */
    public Transport[] getTransportForScheme(String scheme);

    /**
     * Returns the first server transport registered for the scheme, or null.
     */
    public Transport getTransport(String scheme);

    /**
     * Registers an already created transport under the name and scheme.
     */
    public void addTransport(String name, String scheme, Transport transport);

    /**
     * Registers a server transport from its configuration, taking defaults from the scheme's
     * default server.
     */
    public Transport addServer(Configurable c, boolean startPreloaded) throws TransportStartException;

    /**
     * Registers a transport from its configuration; a preloaded one is created at once and, when
     * startPreloaded is true, started.
     */
    public Transport addTransport(Configurable c, boolean startPreloaded) throws TransportStartException;

    /**
     * Removes the named transport, stopping and destroying it, and returns it (or null).
     */
    public Transport removeTransport(String name);

    /**
     * Sets the handler of all server transports and returns the previous one.
     */
    public ConnectionHandler setHandler(ConnectionHandler handler);

    /**
     * Returns the path under which a loaded server transport serves the endpoint, or null.
     */
    public String getLocalPath(URI endpoint);

    /**
     * Returns the endpoints under which the started server transports serve the path.
     */
    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException;
}
