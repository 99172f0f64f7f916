/*
 * Combines an optional client transport and an optional server transport into one Transport:
 * newConnection goes to the client; start, stop, isStarted, setHandler and the path lookups go to
 * the server; load and destroy reach whichever halves are present. Each method checks its half for
 * null and returns null, false or nothing when that half is absent. getType reports which halves
 * exist as bits, and getMethods caches the methods both halves support.
 */
package com.garnetor.transport;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * Transport composed of an optional client transport and an optional server transport.
 * Client calls are delegated to the client, server calls to the server.<p>
 *
 */
public class ClientServerTransport implements Transport {

    // Instances fields -----------------------------------------------------------------------------------------------

    protected Transport client = null;
    /**
     * Either field may stay null; the composite then acts as client-only or server-only.
     */
    protected Transport server = null;

    /**
     * Methods supported by both the client and the server transport
     */
    private Set methods;


    // Public ---------------------------------------------------------------------------------------------------------

    protected Transport getClient() {
        return client;
    }

    protected Transport getServer() {
        return server;
    }

    public void load(Configurable c) {
        if (getClient() != null)
            getClient().load(c);

        if (getServer() != null)
            getServer().load(c);
    }

    public void destroy() {
        if (getClient() != null)
            getClient().destroy();

        if (getServer() != null)
            getServer().destroy();
    }


    // Transport implementation ---------------------------------------------------------------------------------------


    public void start(URI endpoint) throws TransportStartException {
        if (getServer() != null)
            getServer().start(endpoint);
    }

    public void stop() {
        if (getServer() != null)
            getServer().stop();
    }

    /**
     * With no server this is false, so a client-only composite never reports being started.
     */
    public boolean isStarted() {
        if (getServer() != null)
            return getServer().isStarted();
        else
            return false;
    }

    public ConnectionHandler setHandler(ConnectionHandler handler) {
        if (getServer() != null)
            return getServer().setHandler(handler);
        else
            return null;
    }


    /**
     * A missing client yields null rather than an exception, so callers must check the result.
     */
    public ClientConnection newConnection(URI uri, TransportMethod method, Map properties) throws IOException {
        if (getClient() != null)
            return getClient().newConnection(uri, method, properties);

        return null;
    }

    /**
     * The first call fixes the result in the cache; later changes to client or server are not
     * reflected.
     */
    public Set getMethods() {
        if (methods != null)
            return methods;

        // A missing half contributes an empty set, so the intersection is empty unless both halves
        // exist.
        Set clientMethods = Collections.EMPTY_SET;

        if (getClient() != null) {
            clientMethods = getClient().getMethods();
        }

        Set serverMethods = Collections.EMPTY_SET;

        if (getServer() != null) {
            serverMethods = getServer().getMethods();
        }

        // Calculate intersection

        methods = new HashSet();

        for (Iterator i = clientMethods.iterator(); i.hasNext();) {
            TransportMethod method = (TransportMethod) i.next();

            // For example, a client offering {A, B} and a server offering {B, C} give {B}.
            if (serverMethods.contains(method))
                methods.add(method);
        }

        return methods;
    }

    /**
     * Client-only gives 2, server-only gives 1, both give 3 and neither gives 0; callers test bit
     * 1 for server behaviour.
     */
    public int getType() {
        int type = 0;

        // client bit
        if (getClient() != null)
            type |= 2;

        // server bit
        if (getServer() != null)
            type |= 1;

        return type;
    }

    public String getLocalPath(URI endpoint) {
        if (getServer() != null)
            return getServer().getLocalPath(endpoint);

        return null;
    }

    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
        if (getServer() != null)
            return getServer().getAbsolutePath(path);

        return null;
    }
}
