/*
 * Builds the client side of an HTTP transport that opens connections through a pooled socket
 * source. load creates the pool once, copies timeout, chunking, proxy and chunk-size settings into
 * it from an HttpClientConfig view of the configuration, and then listens for vetoable changes so
 * later edits are applied live. newConnection resolves the host and port, decides chunking for the
 * call, borrows a socket from the pool and wraps it in an HttpConnection. load must run before
 * newConnection, and destroy clears the pool and unregisters the listener.
 */
package com.garnetor.transport.http.client;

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
import org.garnetor.transport.config.HttpClientConfig;
import org.garnetor.transport.server.ConnectionHandler;

public class HttpClient implements Transport, VetoableChangeListener {

    private static final Set methods = createSetOfSupportedMethod();

    /**
     * Created on the first load with an initial size of 13 and kept across later loads; while it
     * is null, newConnection throws IllegalStateException.
     */
    protected HttpPool pool;

    private Configurable config;

    private static Set createSetOfSupportedMethod() {
        Set methods = new HashSet(7);
        methods.add(TransportMethod.POST);
        methods.add(TransportMethod.GET);
        methods.add(TransportMethod.PUT);
        methods.add(TransportMethod.DELETE);
        return methods;
    }

    private int defaultTimeout = -1;

    private boolean requestChunking = false;

    public void load(Configurable c) {
        if (pool == null) {
            pool = new HttpPool(13);
        }

        readCofigurable(c);

        config = c;
        // Registered only after the initial read, so later changes arrive through vetoableChange
        // and are applied on top of these values.
        c.addVetoableChangeListener(this);
    }

    private void readCofigurable(Configurable c) {

        // Timeout, chunking, proxy port and chunk size are read inside try blocks, so a failing
        // getter keeps the current field or pool value.
        HttpClientConfig config = (HttpClientConfig) c
            .narrow(HttpClientConfig.class);

        try {
            defaultTimeout = config.getDefaultTimeout();
        } catch (Exception e) {
            //no timeout - disable it.
        }

        try {
            requestChunking = config.getRequestChunking();
        } catch (Exception e) {
            //no chunking - disable it.
        }

        // A JVM-wide http.proxyHost property wins over the configured host; the value may be in
        // host:port form, which HttpPool.setProxyHost splits.
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost == null) {
            proxyHost = config.getProxyHost();
        }
        pool.setProxyHost(proxyHost);

        // Starts from the http.proxyPort system property, or getDefaultPort (80 here) when it is
        // unset or not a number, then lets a configured port other than -1 replace it: property
        // unset and config 3128 gives 3128, config -1 gives 80. Because this runs after
        // setProxyHost, it also replaces any port taken from a host:port value.
        int proxyPort = Integer.getInteger("http.proxyPort",
                                           getDefaultPort()).intValue();
        try {
            int cfgProxyPort = config.getProxyPort();
            if (cfgProxyPort != -1) {
                proxyPort = cfgProxyPort;
            }
        } catch (Exception e) {
            //use above value
        }
        pool.setProxyPort(proxyPort);

        // The system property takes precedence here as well, and its '|' separators are turned
        // into commas before the list reaches the pool.
        String nonProxyHosts = System.getProperty("http.nonProxyHosts");
        if (nonProxyHosts == null) {
            nonProxyHosts = config.getNonProxyHosts();
        } else {
            //the system property separates hosts with '|'
            nonProxyHosts = nonProxyHosts.replace('|', ',');
        }
        pool.setNonProxyHosts(nonProxyHosts);

        try {
            pool.setChunkSize(config.getChunkSize());
        } catch (Exception ignore) {
            //ignore
        }
    }

    public void destroy() {
        if (pool != null) {
            pool.clear();
        }
        if (config != null) {
            config.removeVetoableChangeListener(this);
        }
    }

    public void start(URI path) {
        //do nothing.
    }

    public void stop() {
        //do nothing
    }

    /**
     * There is no listening side, so start and stop do nothing, this reports false, and the
     * server-oriented methods around it return null.
     */
    public boolean isStarted() {
        return false;
    }

    public ConnectionHandler setHandler(ConnectionHandler handler) {
        return null;
    }

    public String getLocalPath(URI endpoint) {
        return null;
    }

    public Endpoint[] getAbsolutePath(String path) {
        return null;
    }

    public Set getMethods() {
        return methods;
    }

    public int getType() {
        return 2;
    }

    /**
     * Uses no userinfo and a keep-alive interval of 0 when borrowing from the pool, and builds the
     * connection through the overridable factory below so subclasses can change its type.
     */
    public ClientConnection newConnection(URI endpoint,
                                          TransportMethod method,
                                          Map properties) throws IOException {

        if (pool == null) {
            throw new IllegalStateException("No socket pool exists");
        }

        String server = endpoint.getHost();
        if (server == null) {
            throw new IOException("Server name have to be specified for "
                                   + config.getName() + " transport");
        }
        int port = endpoint.getPort();
        // A zero or negative port falls back to getDefaultPort.
        if (port <= 0) {
            port = getDefaultPort();
        }

        boolean chunking = isRequestChunking(properties);
        SocketEx socket = pool.get(null, server, port,
                                   defaultTimeout, 0, properties, chunking);
        return newConnection(socket, endpoint, method, properties, chunking);
    }

    /**
     * A per-call property overrides the client-wide flag; Boolean.valueOf enables it only for a
     * case-insensitive "true", so "TRUE" gives true and "yes" gives false. Null properties or a
     * missing key keep the client setting.
     */
    private boolean isRequestChunking(Map properties) {
        boolean localRequestChunking = this.requestChunking;
        if (properties != null) {
            String value = (String)properties.get(
                                          getCallContextRequestChunkingProperty());
            if (value != null) {
                localRequestChunking = Boolean.valueOf(value).booleanValue();

            }
        }
        return localRequestChunking;

    }

    protected HttpConnection newConnection(SocketEx socket,
                                           URI endpoint,
                                           TransportMethod method,
                                           Map properties,
                                           boolean requestChunking)
            throws IOException {

        return new HttpConnection(socket, endpoint, method, requestChunking);
    }

    protected int getDefaultPort() {
        return 80;
    }

    protected String getCallContextRequestChunkingProperty() {
        return "http.request.chunking";
    }

    /**
     * Applies live configuration changes and never vetoes them. A timeout, chunking flag or proxy
     * port of the wrong type resets to -1, false or the default port, while a non-String proxy
     * host or non-proxy list, null included, leaves the current value. Synchronized so concurrent
     * events are applied one at a time.
     */
    public synchronized void vetoableChange(PropertyChangeEvent event)
            throws PropertyVetoException {

        String propertyName = event.getPropertyName();
        Object newValue = event.getNewValue();
        if ("defaultTimeout".equals(propertyName)) {
            if (newValue instanceof Integer) {
                defaultTimeout = ((Integer) newValue).intValue();
            } else {
                defaultTimeout = -1;
            }

        } else if ("requestChunking".equals(propertyName)) {
            if (newValue instanceof Boolean) {
                requestChunking = ((Boolean) newValue).booleanValue();
            } else {
                requestChunking = false;
            }

        } else {
            if ("proxyHost".equals(propertyName)) {
                if (newValue instanceof String) {
                    pool.setProxyHost((String)newValue);
                }
            } else if ("proxyPort".equals(propertyName)) {
                if (newValue instanceof Integer) {
                    int newProxyPort = ((Integer) newValue).intValue();
                    pool.setProxyPort(newProxyPort);
                } else {
                    pool.setProxyPort(getDefaultPort());
                }
            } else if ("nonProxyHosts".equals(propertyName)) {
                if (newValue instanceof String) {
                    pool.setNonProxyHosts((String)newValue);
                }
            }
        }
    }
}
