/*
 * Runs the web-service runtime inside a servlet container and acts as its server-side transport.
 * init reads the servlet init parameters into a settings map, starts Wasp with it, marks the
 * transport started and registers any endpoints built from configured ports, while destroy stops
 * the transport and shuts Wasp down. Each GET, POST, PUT or DELETE request first makes sure a base
 * endpoint exists for its URL scheme. Then, if a handler is set and the transport is started, the
 * request and response are wrapped in a ServletConnection and passed to the handler. The hostname,
 * port and mapping fields set in init are shared by endpoint setup and every connection, and a
 * thread-local holds the servlet, request and response while a request is handled.
 */
package com.garnetor.transport.servlet.server;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.Resolve;
import com.ixretia.wasp.monitoring.events.LogEventServerStart;
import com.ixretia.wasp.webservice.CallContextImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.monitoring.EventManager;
import org.ixretia.wasp.Wasp;

public class Servlet extends HttpServlet implements Transport {
    private static Category log =
        Category.getCategory("com.garnetor.transport.servlet");

    /**
     * Receives the connections built in the do methods; while it is null, requests are accepted
     * but nothing is handed on.
     */
    protected ConnectionHandler handler = null;
    protected boolean isStarted = false;
    protected boolean isLoaded = false;
    /**
     * Base endpoints keyed by scheme, such as "http" or "https", with at most one per scheme
     * because setupEndpoints only adds a scheme that is missing. The map is synchronized because
     * request threads add to it while others read it.
     */
    protected Map serverEndpoints =
        Collections.synchronizedMap(new HashMap(3));
    /**
     * Hostname and port overrides: when set, they replace the host and ports that requests report,
     * both in the registered endpoints and in each ServletConnection.
     */
    protected String servletHostname = null;
    /**
     * Kept with a leading slash and no trailing slash; it is appended to the context path of
     * endpoints and cut from request URIs.
     */
    protected String waspServletMapping = null;
    protected Integer servletHTTPPort = null;
    protected Integer servletHTTPSPort = null;
    protected String waspServletContext = null;
    protected Endpoint servletHttpUrl = null;
    protected Endpoint servletHttpsUrl = null;
    private String nullString = null;

    /**
     * Does nothing; this transport takes its configuration from the servlet init parameters in
     * init instead.
     */
    public void load(Configurable cfg) {
    }

    public synchronized void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);
        // A second init on an instance that is already loaded keeps the running runtime and
        // returns right after the superclass init.
        if (isLoaded)
            return;
        // isLoaded is false at this point, so destroy only stops a started transport and does not
        // call Wasp.destroy.
        destroy();
        // Collects the settings for Wasp.init; most parameters that are absent are simply left out
        // of the map.
        Map arg = new HashMap(13);
        arg.put("wasp.servlet.transport", "true");
        try {
            String param;
            String loc = null;
            param = cfg.getInitParameter("wasp.location");
            // Without a wasp.location parameter, the web application's real root path is used and
            // kept in loc, which later anchors relative include files. If getRealPath returns
            // null, no location is set.
            if (param == null) {
                param = cfg.getServletContext().getRealPath("/");
                loc = param;
            }
            if (param != null)
                arg.put("wasp.location", param);
            param = cfg.getInitParameter("wasp.config.location");
            if (param != null)
                arg.put("wasp.config.location", param);
            param = cfg.getInitParameter("wasp.soap.caching");
            if (param != null) {
                arg.put("wasp.soap.caching", param);
            }
            param = cfg.getInitParameter("wasp.configurator.class");
            if (param != null) {
                arg.put("wasp.configurator.class", param);
            }
            param = cfg.getInitParameter("wasp.config.include");
            if (param != null) {
                // An explicit wasp.location leaves loc null, so the include list passes through
                // unchanged.
                if (loc == null) {
                    arg.put("wasp.config.include", param);
                } else {
                    // Each comma-separated include name that is not absolute is placed under loc,
                    // and every name is made absolute. For loc /srv/app and "a.xml,/etc/b.xml",
                    // the value becomes "/srv/app/a.xml,/etc/b.xml".
                    StringTokenizer st = new StringTokenizer(param, ",");
                    StringBuffer sb = new StringBuffer(2 * param.length());
                    boolean first = true;
                    while (st.hasMoreTokens()) {
                        String fileName = st.nextToken();
                        File file;
                        file = new File(fileName); 
                        if (!file.isAbsolute()) {
                            fileName = loc + File.separator + fileName;
                            file = new File(fileName);
                        }
                        if (first)
                            first = false;
                        else
                            sb.append(",");
                        sb.append(file.getAbsolutePath());
                    }
                    arg.put("wasp.config.include", sb.toString());
                }
            }
            param = cfg.getInitParameter("garnetor.debug.level");
            // Stored even when the parameter is absent, so this key may map to a null value.
            arg.put("garnetor.debug.level", param);
            param = cfg.getInitParameter("garnetor.debug.logger");
            if (param != null)
                arg.put("garnetor.debug.logger", param);
            param = cfg.getInitParameter("log4j.configuration");
            if (param != null)
                arg.put("log4j.configuration", param);
            param = cfg.getInitParameter("wasp.impl.class");
            if (param != null)
                arg.put("wasp.impl.class", param);
            param = cfg.getInitParameter("wasp.impl.classpath");
            if (param != null)
                arg.put("wasp.impl.classpath", param);
            param = cfg.getInitParameter("wasp.shutdownhook");
            if (param != null) {
                arg.put("wasp.shutdownhook", param);
            }
            // An empty mapping counts as absent. A value must start with exactly one slash and may
            // end with at most one, which is dropped: "/ws/" becomes "/ws", while "ws", "//ws" and
            // "/ws//" are rejected.
            if (
                (param = cfg.getInitParameter("wasp.servlet.mapping")) != null
                    && !param.equals("")) {
                if (!param.startsWith("/"))
                    throw new ServletException(
                        "value of parameter 'wasp.servlet.mapping' must starts with '/' character!");
                if (param.startsWith("//"))
                    throw new ServletException(
                        "value of parameter 'wasp.servlet.mapping' can starts only with one '/' character!");
                if (param.endsWith("//"))
                    throw new ServletException(
                        "value of parameter 'wasp.servlet.mapping' can ends only with one '/' character!");
                if (!param.endsWith("/"))
                    waspServletMapping = param;
                else
                    waspServletMapping = param.substring(0, param.length() - 1);
            }
            servletHostname = cfg.getInitParameter("wasp.servlet.hostname");
            // A blank or missing hostname is replaced by the name resolved from the machine's own
            // address; a result of localhost only logs a warning.
            if (servletHostname == null || servletHostname.trim().equals("")) {
                servletHostname = getRealHostName();
                if (servletHostname.equals("localhost"))
                    log.warn("localhost detected!");
            }
            waspServletContext = cfg.getInitParameter("wasp.servlet.context");
            // The context name is required because both configured endpoints are built under "/"
            // plus this value.
            if (waspServletContext == null)
                throw new ServletException(
                    "Please specify 'wasp.servlet.context' servlet parameter in web.xml!");
            // Ports must parse as integers; a bad value stops init with a ServletException that
            // quotes the parameter.
            param = cfg.getInitParameter("wasp.servlet.httpport");
            if (param != null) {
                try {
                    servletHTTPPort = new Integer(param);
                } catch (NumberFormatException nfe) {
                    throw new ServletException(
                        "Can't parse 'wasp.servlet.httpport="
                            + param
                            + "' to int!");
                }
            }
            param = cfg.getInitParameter("wasp.servlet.httpsport");
            if (param != null) {
                try {
                    servletHTTPSPort = new Integer(param);
                } catch (NumberFormatException nfe) {
                    throw new ServletException(
                        "Can't parse 'wasp.servlet.httpsport="
                            + param
                            + "' to int!");
                }
            }
            // Each configured port yields a fixed endpoint whose context path is "/" plus the
            // context name (for example "/app" for "app") and whose path is "/".
            if (servletHTTPPort != null) {
                servletHttpUrl =
                    new Endpoint(
                        "http",
                        null,
                        servletHostname,
                        servletHTTPPort.intValue(),
                        "/" + waspServletContext,
                        "/",
                        null,
                        nullString);
            }
            if (servletHTTPSPort != null) {
                servletHttpsUrl =
                    new Endpoint(
                        "https",
                        null,
                        servletHostname,
                        servletHTTPSPort.intValue(),
                        "/" + waspServletContext,
                        "/",
                        null,
                        nullString);
            }
            // Without a configured port the endpoints follow the requests, so only a configured
            // hostname is kept; otherwise the name the client addressed is used.
            if (servletHttpUrl == null && servletHttpsUrl == null)
                servletHostname = cfg.getInitParameter("wasp.servlet.hostname");
            // Passed to Wasp.init with the other settings; the server start event is then fired
            // explicitly at the end of init, after the endpoints are registered.
            arg.put("start.event.delayed", "yes");
            Wasp.init(arg);
            // re-acquire the category once Wasp has been initialized
            log = Category.getCategory("com.garnetor.transport.servlet");
            log.info("Loading servlet transport");
            // Starting with no endpoint only sets the started flag; endpoints come from the
            // configured ports below or from the first request for each scheme.
            start(null);
            // Set only after Wasp.init and start succeed, so a failed init leaves the instance
            // unloaded and a later init tries again.
            isLoaded = true;
            // Configured endpoints are registered before any request arrives.
            // setupEndpoints(Endpoint) also copies their host and port back into the override
            // fields.
            if (servletHttpUrl != null)
                setupEndpoints(servletHttpUrl);
            if (servletHttpsUrl != null)
                setupEndpoints(servletHttpsUrl);
            EventManager.fireEvent(new LogEventServerStart());
        } catch (WaspInternalException wie) {
            throw new ServletException(
                "WaspInternalException: " + wie.getMessage(),
                wie);
        } catch (TransportStartException tse) {
            throw new ServletException(
                "TransportStartException: " + tse.getMessage(),
                tse);
        }
    }

    /**
     * Stops the transport on every call but shuts Wasp down only when init finished loading it,
     * clearing isLoaded so a repeated call does no more.
     */
    public synchronized void destroy() {
        stop();
        if (!isLoaded)
            return;
        isLoaded = false;
        Wasp.destroy();
    }

    public synchronized void start(URI endpoint) throws TransportStartException {
        if (isStarted)
            return;
        if (endpoint != null) {
            try {
                endpoint = new Endpoint(endpoint.toExternalForm());
            } catch (java.net.MalformedURLException e) {
                throw new TransportStartException(e);
            }
            if (endpoint.getPath().endsWith("/"))
                ((Endpoint) endpoint).setContextPath(
                    endpoint.getPath().substring(
                        0,
                        endpoint.getPath().length() - 1));
            else
                ((Endpoint) endpoint).setContextPath(endpoint.getPath());
            ((Endpoint) endpoint).setPath("/");
            serverEndpoints.put(endpoint.getScheme(), endpoint);
        }
        log.info("Starting servlet transport");
        isStarted = true;
    }

    public synchronized void stop() {
        // Only clears the flag; the registered endpoints and the handler stay, and requests
        // arriving while stopped are not passed to the handler.
        if (!isStarted)
            return;
        log.info("Stopping servlet transport");
        isStarted = false;
    }

    public synchronized boolean isStarted() {
        return isStarted;
    }

    /**
     * Swaps in the new handler and returns the previous one, which may be null.
     */
    public ConnectionHandler setHandler(ConnectionHandler handler) {
        ConnectionHandler ret = this.handler;
        this.handler = handler;
        return ret;
    }

    /**
     * Shared by all instances; getMethods hands out this set itself, listing the four methods
     * served by doGet, doPost, doPut and doDelete.
     */
    private static HashSet methods = new HashSet(4);
    static {
        methods.add(TransportMethod.POST);
        methods.add(TransportMethod.GET);
        methods.add(TransportMethod.PUT);
        methods.add(TransportMethod.DELETE);
    }

    public Set getMethods() {
        return methods;
    }

    /**
     * This transport only serves incoming requests; it builds no client connection and returns
     * null.
     */
    public ClientConnection newConnection(
        URI endpoint,
        TransportMethod method,
        Map params) {
        return null;
    }

    public int getType() {
        return 1;
    }

    public String getLocalPath(URI endpoint) {
        Endpoint serverEndpoint = (Endpoint) serverEndpoints.get(endpoint.getScheme());
        if (serverEndpoint == null)
            return null;
        if (serverEndpoint.getPort() != endpoint.getPort())
            return null;
        if (!Resolve.equals(serverEndpoint.getHost(), endpoint.getHost()))
            return null;
        String path = endpoint.getPath();
        // Prepending the given endpoint's own context path lets endpoints split at any point
        // compare as one full path.
        if (endpoint.getContextPath() != null)
            path = endpoint.getContextPath() + path;
        if (!path.startsWith(serverEndpoint.getContextPath()))
            return null;
        path = path.substring(serverEndpoint.getContextPath().length());
        if (!path.startsWith(serverEndpoint.getPath()))
            return null;
        return path.substring(serverEndpoint.getPath().length() - 1);
    }

    /**
     * Returns one endpoint per registered scheme, with path appended to its base, in the map's
     * iteration order. Iterating a view of a synchronized map needs the map's own lock, which is
     * held here so the array size and the loop agree.
     */
    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
        Endpoint endpoints[];
        synchronized (serverEndpoints) {
            endpoints = new Endpoint[serverEndpoints.size()];
            Iterator i = serverEndpoints.values().iterator();
            for (int j = 0; j < endpoints.length; j++) {
                endpoints[j] = new Endpoint(((Endpoint) i.next()), path);
            }
		}
        return endpoints;
    }

    /**
     * Called on every request; the scheme, host, port and context path are taken as the client
     * addressed them.
     */
    private void setupEndpoints(HttpServletRequest req) {
        String host = req.getServerName();
        String path = req.getContextPath();
        int port = req.getServerPort();
        String scheme = req.getScheme();
        setupEndpoints(scheme, host, port, path);
    }

    /**
     * Used for configured endpoints. It also writes the endpoint's host into servletHostname and
     * its port into the port field for its scheme, so later connections report the same values.
     */
    private void setupEndpoints(Endpoint serverUri) {
        String scheme = serverUri.getScheme();
        String host = serverUri.getHost();
        int port = serverUri.getPort();
        String path = serverUri.getContextPath();
        servletHostname = serverUri.getHost();
        if ("https".equalsIgnoreCase(scheme))
            servletHTTPSPort = new Integer(port);
        else
            servletHTTPPort = new Integer(port);
        setupEndpoints(scheme, host, port, path);
    }

    /**
     * Registers the base endpoint for a scheme only the first time that scheme is seen, so the
     * first request decides host and port unless overrides are set. The same step registers this
     * servlet in the TransportRepository under the name scheme plus "_servlet".
     */
    private void setupEndpoints(
        String scheme,
        String host,
        int port,
        String path) {
        if (!serverEndpoints.containsKey(scheme)) {
            String realhost = servletHostname;
            // With no hostname override, the request host is used, and a host that Resolve.isLocal
            // reports as local is replaced by the machine's resolved name.
            if (realhost == null) {
                realhost = host;
                if (Resolve.isLocal(realhost))
                    realhost = getRealHostName();
                if (realhost.equals("localhost"))
                    log.warn("localhost detected!");
            }
            // The trailing slash is dropped so the mapping can be appended: for context "/app" and
            // mapping "/ws" the base becomes "/app/ws" with path "/".
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            // A configured port for the scheme replaces the request's port.
            if ("http".equalsIgnoreCase(scheme) && servletHTTPPort != null)
                port = servletHTTPPort.intValue();
            else if ("https".equalsIgnoreCase(scheme) && servletHTTPSPort != null)
                port = servletHTTPSPort.intValue();
            Endpoint endpoint = null;
            if (waspServletMapping != null)
                endpoint =
                    new Endpoint(
                        scheme,
                        null,
                        realhost,
                        port,
                        path + waspServletMapping,
                        "/",
                        null,
                        nullString);
            else
                endpoint =
                    new Endpoint(
                        scheme,
                        null,
                        realhost,
                        port,
                        path,
                        "/",
                        null,
                        nullString);
            serverEndpoints.put(endpoint.getScheme(), endpoint);
            try {
                TransportRepository transportRepository =
                    (TransportRepository) org.garnetor.wasp.Context.getInstance(
                        "org.garnetor.transport.TransportRepository");
                transportRepository.addTransport(
                    scheme + "_servlet",
                    scheme,
                    this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each request gets a new connection carrying the current override fields, which it applies
     * when it builds its URI.
     */
    protected ServerConnection newConnection(
        HttpServletRequest req,
        HttpServletResponse res)
        throws IOException {
        return new ServletConnection(
            req,
            res,
            servletHostname,
            servletHTTPPort,
            servletHTTPSPort,
            waspServletMapping);
    }

    /**
     * Installs the thread-local request data, makes sure an endpoint exists for this scheme, and
     * hands a new connection to the handler only when a handler is set and the transport is
     * started; otherwise nothing is written to the response. The finally block clears the
     * thread-local so a pooled container thread does not keep this request.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
        throws IOException {
        setServletData(req, res);
        try {
            setupEndpoints(req);
            if (handler != null && isStarted)
                handler.handleGet(newConnection(req, res));
        } finally {
            cleanServletData();
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
        throws IOException {
        setServletData(req, res);
        try {
            setupEndpoints(req);
            if (handler != null && isStarted) {
                // Asks for a parameter so the container parses the request parameters here, before
                // the connection wraps the request's input stream.
                req.getParameter("");
                handler.handlePost(newConnection(req, res));
            }
        } finally {
            cleanServletData();
        }
    }

    /**
     * Follows the same sequence as doGet, handing the connection to handlePut.
     */
    protected void doPut(HttpServletRequest req, HttpServletResponse res)
        throws IOException {
        setServletData(req, res);
        try {
            setupEndpoints(req);
            if (handler != null && isStarted)
                handler.handlePut(newConnection(req, res));
        } finally {
            cleanServletData();
        }
    }

    /**
     * Follows the same sequence as doGet, handing the connection to handleDelete.
     */
    protected void doDelete(HttpServletRequest req, HttpServletResponse res)
        throws IOException {
        setServletData(req, res);
        try {
            setupEndpoints(req);
            if (handler != null && isStarted)
                handler.handleDelete(newConnection(req, res));
        } finally {
            cleanServletData();
        }
    }

    /**
     * Stores this servlet, the request and the response in the thread-local fetched from the
     * Context, so code deeper in the call can read them while the handler runs; cleanServletData
     * must follow on the same thread.
     */
    private void setServletData(
        HttpServletRequest req,
        HttpServletResponse res) {
        ThreadLocal servletData =
            (ThreadLocal) org.garnetor.wasp.Context.getInstance("threadlocal:ServletData");
        CallContextImpl.ServletData data = new CallContextImpl.ServletData();
        data.servlet = this;
        data.servletRequest = req;
        data.servletResponse = res;
        servletData.set(data);
    }

    private void cleanServletData() {
        ThreadLocal servletData =
            (ThreadLocal) org.garnetor.wasp.Context.getInstance("threadlocal:ServletData");
        servletData.set(null);
    }
    /**
     * Resolves the local address, then looks it up again by its IP text to get a host name, which
     * InetAddress returns as the address text when no name is found. Any failure yields
     * "localhost".
     */
    private final static String getRealHostName() {
        try {
            return InetAddress
                .getByName(InetAddress.getLocalHost().getHostAddress())
                .getHostName();
        } catch (Throwable t) {
            return "localhost";
        }
    }
}
