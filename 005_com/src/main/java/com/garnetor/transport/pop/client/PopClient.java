/*
 * Client-only POP transport that offers just the GET method and turns an endpoint URI into a
 * connection that reads mail from a server. load reads the timeout and update interval from
 * configuration, registers this object as a vetoable listener so later property changes update the
 * same fields, and creates the socket pool. newConnection checks the password, port and host,
 * takes a socket from the pool and wraps it in a PopConnection. destroy clears the pool and
 * unregisters the listener. The server-side methods do nothing.
 */
package com.garnetor.transport.pop.client;

import com.garnetor.transport.util.SocketEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.config.PopClientConfig;
import org.garnetor.transport.server.ConnectionHandler;

/**
 * POP based transport
 */
public class PopClient 
    implements Transport, VetoableChangeListener
{
    /**
     * Supported methods
     */
    private static HashSet methods = new HashSet(2);

    /**
     * Default port
     */
    private static int defaultPort = 110;
    
    /**
     * Configuration
     */
    private Configurable config;
    
    /**
     * Default timeout
     */
    private int defaultTimeout = -1;
    
    /**
     * Update interval
     */
    private int updateInterval = -1;
    
    /**
     * Default update interval
     */
    private static int DEFAULT_UPDATE_INTERVAL = 60000;
    
    static {
        // GET is the only entry in this shared set, and getMethods hands the set itself to
        // callers.
        methods.add(TransportMethod.GET);
    }

    /**
     * Pop socket pool
     */
    private PopPool pool;
    
    /**
     * Must run before newConnection, which returns null while the pool is unset.
     */
    public synchronized void load(Configurable config)
    {
        PopClientConfig cc = (PopClientConfig)config.narrow(PopClientConfig.class);
        this.config = config;
        try {
            // If the config throws here, defaultTimeout keeps its current value, which is -1 on
            // the first load.
            this.defaultTimeout = cc.getDefaultTimeout();
        } catch (Exception e) {}
        try {
            this.updateInterval = cc.getUpdateInterval();
        } catch (Exception e) {
            // Unlike the timeout, a failed read of the interval falls back to 60000 instead of
            // keeping the old value.
            this.updateInterval = DEFAULT_UPDATE_INTERVAL;
        }
        config.addVetoableChangeListener(this);
        
        // 13 is the hash size that PopPool passes on to SocketPool for storing sockets.
        pool = new PopPool(13);
    }

    public synchronized void destroy()
    {
        if (pool != null) {
            pool.clear();
        }
        if (config != null) {
            config.removeVetoableChangeListener(this);
        }
    }

    public void start(URI e)
    {
        // POP isn't server
    }

    public void stop() 
    {
        // POP isn't server
    }

    public boolean isStarted()
    {
        // POP isn't server
        return false;
    }

    public ConnectionHandler setHandler(ConnectionHandler handler)
    {
        // POP isn't server
        return null;
    }

    public synchronized ClientConnection newConnection(URI endpoint, TransportMethod method, Map properties) throws IOException 
    {
        if (pool == null) {
            return null;
        }
        
        // A null map is rejected with the same message as a missing password, because the password
        // can only come from this map.
        if (properties == null) {
            throw new IOException("No password found for " + endpoint);
        }
        
        // Create POP connection
        String pass = (String)properties.get("mail.input.password"); 
        // An empty password is treated the same as an absent one.
        if (pass == null || pass.length() == 0) {
            throw new IOException("No password found for " + endpoint);
        }
        
        int port = endpoint.getPort();
        // Any port that is zero or negative, such as -1, is replaced by the POP default of 110.
        if (port <= 0) {
            port = defaultPort;
        }
        if (endpoint.getHost() == null) {
            throw new IOException("Server name have to be specified for POP transport");
        }
        
        // Building the PopConnection with GET sends RETR at once over the pooled socket, so
        // retrieval errors surface from this call; the socket is then closed, not lost to the pool.
        SocketEx socket = pool.get(
                endpoint.getUserinfo(),
                endpoint.getHost(),
                port,
                defaultTimeout,
                updateInterval,
                properties
                );
        try {
            // The PopConnection constructor also throws for any method other than GET, so that
            // case closes the socket too.
            return new PopConnection(socket, endpoint, method);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }
    
    public Set getMethods() 
    {
        return methods;
    }
    
    public int getType() 
    {
        return 2;
    }
    
    public String getLocalPath(URI endpoint)
    {
        return null;
    }

    public Endpoint[] getAbsolutePath(String localPath)
    {
        return null;
    }

    /**
     * VetoableChangeListener interface implementation
     */
    public synchronized void vetoableChange(PropertyChangeEvent evt)
        throws PropertyVetoException
    {
        // Never vetoes; it only copies the new value, and a null value restores the default. A
        // non-Integer value fails the cast with a ClassCastException.
        if (evt.getPropertyName().equals("defaultTimeout")) {
            if (evt.getNewValue() != null) {
                defaultTimeout = ((Integer)evt.getNewValue()).intValue();
            } else {
                defaultTimeout = -1;
            }
        } else if (evt.getPropertyName().equals("updateInterval")) {
            if (evt.getNewValue() != null) {
                updateInterval = ((Integer)evt.getNewValue()).intValue();
            } else {
                updateInterval = DEFAULT_UPDATE_INTERVAL;
            }
        }
    }
}
