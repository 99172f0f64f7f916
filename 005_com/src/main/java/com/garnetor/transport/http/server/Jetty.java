package com.garnetor.transport.http.server;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.Resolve;
import com.mortbay.HTTP.Handler.NotFoundHandler;
import com.mortbay.HTTP.Handler.NullHandler;
import com.mortbay.HTTP.HandlerContext;
import com.mortbay.HTTP.HttpRequest;
import com.mortbay.HTTP.HttpResponse;
import com.mortbay.HTTP.HttpServer;
import com.mortbay.HTTP.SocketListener;
import com.mortbay.Util.Code;
import com.mortbay.Util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.config.HttpServerConfig;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.util.RuntimeWrappedException;

/**
 * Jetty implementation of Transport
 *
 *
 */
public class Jetty implements Transport, VetoableChangeListener {

  protected Category log = Category.getCategory("com.garnetor.transport.http.server");

  protected Endpoint serverEndpoint;

  protected String hostName;

  protected HttpServer server;

  protected Configurable config;

  protected SocketListener socketListener;

  protected int minThreads;

  protected int maxThreads;

  protected int maxIdleTime;

  protected int maxReadTime;

  private ConnectionHandler handler;

  /** Static fields */
  private static HashSet methods = new HashSet(4);

  static {
    methods.add(TransportMethod.POST);
    methods.add(TransportMethod.GET);
    methods.add(TransportMethod.PUT);
    methods.add(TransportMethod.DELETE);
  }

  private boolean stopping = false;

  /**
   * Handles incomming jetty requests
   */
  class WaspHttpHandler extends NullHandler {


    /**
     * Returns without handling when no handler is set or the server is not running.
     * NotFoundHandler is registered after this handler in start().
     */
    public void handle(String pathInContext,
                       HttpRequest request,
                       HttpResponse response) {
      // if no handler, don't initialize services
      ConnectionHandler handler = Jetty.this.handler;
      if (handler == null) return;

      // there is some synchronization problem cause this being called
      // when transport hasn't started yet and also when its stopped.
      // Null is very unpredictable, jetty behavior, so let's be very
      // picky.
      if (stopping || server == null || !server.isStarted()) return;

      // Methods other than the four listed are not passed to the handler.
      TransportMethod method = TransportMethod.fromString(request.getMethod());
      try {
        // might throw IndexOutOfBoundsException
        if (method == TransportMethod.POST) {
          handler.handlePost(new JettyConnection(
              new JettyURI(request, serverEndpoint.getContextPath()),
              new JettyRequest(request),
              new JettyResponse(response)
              ));
        } else if (method == TransportMethod.GET) {
          handler.handleGet(new JettyConnection(
              new JettyURI(request, serverEndpoint.getContextPath()),
              new JettyRequest(request),
              new JettyResponse(response)
              ));
        } else if (method == TransportMethod.PUT) {
          handler.handlePut(new JettyConnection(
              new JettyURI(request, serverEndpoint.getContextPath()),
              new JettyRequest(request),
              new JettyResponse(response)
              ));
        } else if (method == TransportMethod.DELETE) {
          handler.handleDelete(new JettyConnection(
              new JettyURI(request, serverEndpoint.getContextPath()),
              new JettyRequest(request),
              new JettyResponse(response)
              ));
        }
      } catch (IndexOutOfBoundsException _i) {
      }
    }
  }

  /**
   * constructor
   */
  public Jetty() {
    String debug = null;

    // Reading the property may throw SecurityException. In that case it is treated as unset.
    try {
      debug = System.getProperty("wasp.jetty.debug");
    } catch(RuntimeException e) { /* SecurityException */ }

    // A numeric value sets the verbosity; any other value gives 99. Without the property, Jetty
    // logging is disabled.
    if (debug != null) {
      Code.setDebug(true);
    try {
      Code.setVerbose(Integer.parseInt(debug));
    } catch (NumberFormatException _i) {
      Code.setVerbose(99);
    }
    } else Log.instance().disableLog();

    createNewSocketListener();
  }


  /**
   * Load transport configuration
   */
  public synchronized void load(Configurable c) {
    HttpServerConfig config = (HttpServerConfig) c.narrow(HttpServerConfig.class);

    // Stays -1 when the config lacks a port; start() then refuses to run.
    int port = -1;
    try {
      port = config.getPort();
    } catch(Exception _i) {
      log.warn("Config does not contain server port for " + config.getName());
    }

    // A value of -1 means "not configured". start() and vetoableChange() leave the listener
    // default for it.
    try {
      minThreads = config.getMinThreads();
    } catch(Exception _i) {
      minThreads = -1;
    }

    try {
      maxThreads = config.getMaxThreads();
    } catch(Exception _i) {
      maxThreads = -1;
    }

    try {
      maxIdleTime = config.getMaxIdleTime();
    } catch(Exception _i) {
      maxIdleTime = -1;
    }

    try {
      maxReadTime = config.getMaxReadTime();
    } catch(Exception _i) {
      maxReadTime = -1;
    }

    String contextPath = config.getContextPath();
    // Drops a single trailing slash: "/ws/" becomes "/ws".
    if (contextPath != null && contextPath.endsWith("/")) {
      contextPath = contextPath.substring(0, contextPath.length() - 1);
    }

    hostName = config.getHostName();

    // The resolved local name goes only into the endpoint. The field stays null, so start() does
    // not bind the listener to a specific host.
    String hostName = this.hostName;
    if (hostName == null) {
      try {
        hostName = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
      } catch (UnknownHostException e) {
        throw new RuntimeWrappedException(e);
      }
    }

    String nullString = null;

    // The context path and the path "/" are kept apart; getLocalPath() relies on the path here.
    serverEndpoint = new Endpoint(socketListener.getDefaultScheme(), null, hostName, port,
                                  contextPath, "/", null, nullString);

    c.addVetoableChangeListener(this);

    this.config = c;
  }

  /**
   * Destroy the transport
   */
  public synchronized void destroy() {
    // Stops the server, then detaches from the Configurable given to load().
    stop();
    config.removeVetoableChangeListener(this);
  }

  /**
   * Start socket listener on specified endpoint (host, port)
   * @param endpoint local endpoint into which we put incoming
   *                 requests
   */
  public synchronized void start(URI endpoint) throws TransportStartException {
    if (endpoint != null) {
      try {
        // An explicit endpoint replaces the loaded one. Its path becomes the context path without
        // the trailing slash, and the path is reset to "/". A configured host name overrides the
        // URI's host.
        serverEndpoint = new Endpoint(endpoint.toExternalForm());

        String path = serverEndpoint.getPath();
        if (path != null && path.endsWith("/")) {
          serverEndpoint.setContextPath(path.substring(0, path.length() - 1));
        } else {
          serverEndpoint.setContextPath(path);
        }

        serverEndpoint.setPath("/");

        if (hostName != null) serverEndpoint.setHost(hostName);
      } catch (MalformedURLException e) {
        throw new TransportStartException(e);
      }
    }

    // A port of 0 or below cannot be served, so start() fails before touching Jetty.
    if (serverEndpoint.getPort() <= 0)
      throw new TransportStartException("Couldn't start '" + serverEndpoint +
          "' server: port isn't specified");

    // Restarting stops the running server first.
    if (server != null && server.isStarted()) stop();

    log.info("Starting '" + serverEndpoint + "' server");

    // setup jetty
    server = new HttpServer();

    String contextPath = serverEndpoint.getContextPath();
    if (contextPath == null) contextPath = "";

    HandlerContext context = server.addContext(null, contextPath);

    context.addHandler(new WaspHttpHandler());
    context.addHandler(new NotFoundHandler());

    // Each start attaches a new listener, and later vetoableChange() settings apply to it.
    createNewSocketListener();

    server.addListener(socketListener);
    socketListener.setPort(serverEndpoint.getPort());

    if (hostName != null) {
      try {
        socketListener.setHost(hostName);
      } catch (UnknownHostException e) {
        throw new TransportStartException(e);
      }
    }

    if (minThreads != -1) socketListener.setMinThreads(minThreads);
    if (maxThreads != -1) socketListener.setMaxThreads(maxThreads);
    if (maxIdleTime != -1) socketListener.setMaxIdleTimeMs(maxIdleTime);
    if (maxReadTime != -1) socketListener.setMaxReadTimeMs(maxReadTime);

    try {
      server.start();
    } catch(Exception e) {
      // Tears down quietly before reporting the failure.
      stop(false);

      // Recognises a bind failure by its message text and rethrows it with a readable explanation
      // naming the port.
      if (e.getMessage() != null && e.getMessage().indexOf("Address already in use") != -1) {
        StringBuffer sb = new StringBuffer();
        sb.append("Error occurred while attempting to bind a socket to a local address and port ")
          .append(serverEndpoint.getPort()).append(".\n")
          .append("Probably, the port ").append(serverEndpoint.getPort()).append(" is in use, or the requested local address could not be assigned. ")
          .append("\nPlease check if another instance of Ixretia Server or another program is using this port.");
        throw new TransportStartException(sb.toString(), e);
      }

      throw new TransportStartException(e);
    }
  }

  protected void createNewSocketListener() throws RuntimeWrappedException {
    try {
      socketListener = new SocketListener();
    } catch(IOException e) {
      throw new RuntimeWrappedException(e);
    }
  }

  /**
   * Stop transport
   */
  public void stop() {
    stop(true);
  }

  /**
   * Stop socket listener
   */
  private synchronized void stop(boolean logIt) {
    // While true, handle() and isStarted() treat the server as down. handle() is not synchronized
    // and reads this flag during shutdown.
    stopping = true;

    if (server == null || !server.isStarted()) {
      stopping = false;
      return;
    }

    if (logIt) log.info("Stopping '" + serverEndpoint + "' server");
    try {
      server.stop();
    } catch (InterruptedException _i) {
      Thread.currentThread().interrupt();
      stopping = false;
      return;
    }
    // Clearing the server makes handle() return early and lets start() build a new one.
    server = null;

    stopping = false;
  }

  /**
    Is transport started
    @return true if transport is started
  */
  public synchronized boolean isStarted() {
    return !stopping && server != null && server.isStarted();
  }

  /**
   * Set incoming connection handler.
   * @param handler connection handler
   * @return old connection handler
   */
  synchronized public ConnectionHandler setHandler(ConnectionHandler handler) {
    ConnectionHandler oldHandler = this.handler;
    this.handler = handler;
    return oldHandler;
  }

  /**
   * Returns methods supported by this transport
   *
   * @return supported methods
   */
  public Set getMethods() {
    return methods;
  }

  /**
   * Client connections are not provided by this server transport.
   *
   * @param endpoint transport endpoint
   * @param method request method
   * @param properties properties of connection
   * @return always null
   */
  public ClientConnection newConnection(URI endpoint,
          TransportMethod method, Map properties) {
    return null;
  }

  /**
   * Returns type of endpoint (protected or public)
   *
   * @return type of endpoint
   */
  public int getType() {
    return 1;
  }

  /**
   * Gets path relative to transport which points to endpoint.
   * In other words if connection can be established with this transport this
   * method must return valid path relative to this transport which can be used to reach
   * specified endpoint, otherwise it must return null. In most transports
   * this decision is based on sameness of host and port of transport and endpoint.
   * But if there is more complicated criteria, this method decides it. Returned
   * string will be used to initialize URI field in
   * {@link org.garnetor.transport.Transport TransportConnection} which is used with this transport
   *
   * @param endpoint endpoint to which path shall be returned
   * @return path relative to transport to reach to endpoint
   */
  public String getLocalPath(URI endpoint) {
    // A path is returned only for the same port and a host that Resolve considers equal. The
    // context path is prepended first. With server path "/a/", "/a/b" yields "/b"; the length
    // minus one keeps the leading slash.
    if (serverEndpoint.getPort() != endpoint.getPort()) return null;
    if (!Resolve.equals(serverEndpoint.getHost(), endpoint.getHost())) return null;

    String path = endpoint.getPath();
    if (endpoint.getContextPath() != null) path = endpoint.getContextPath() + path;

    if (!path.startsWith(serverEndpoint.getPath())) return null;
    else return path.substring(serverEndpoint.getPath().length() - 1);
  }

  /**
   * Returns endpoints pointing to service and which can be reached
   * by this transport.
   *
   * @param path absolute path to service
   * @return endpoints pointing to service and which can be reached
   *         by this transport
   */
  public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
    return new Endpoint[] {new Endpoint(serverEndpoint, path)};
  }

  /**
   * Change some property
   *
   * @param event a <code>PropertyChangeEvent</code>  value
   * @exception PropertyVetoException if an error occurs
   */
  public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
    // Never vetoes. A port change only updates the endpoint and takes effect on the next start().
    // A null port becomes -1, which start() rejects. Thread and idle limits go straight to the
    // current listener. maxReadTime is not handled here.
    if (event.getPropertyName().equals("port")) {
      if (event.getNewValue() == null) {
        log.warn("Config does not contain server port for " + config.getName());
        serverEndpoint.setPort(-1);
      } else {
        serverEndpoint.setPort(((Integer) event.getNewValue()).intValue());
      }
    } else if (event.getPropertyName().equals("minThreads")) {
      if (event.getNewValue() != null) {
        minThreads = ((Integer) event.getNewValue()).intValue();
      }
      if (minThreads != -1) socketListener.setMinThreads(minThreads);
    } else if (event.getPropertyName().equals("maxThreads")) {
      if (event.getNewValue() != null) {
        maxThreads = ((Integer) event.getNewValue()).intValue();
      }
      if (maxThreads != -1) socketListener.setMaxThreads(maxThreads);
    } else if (event.getPropertyName().equals("maxIdleTime")) {
      if (event.getNewValue() != null) {
        maxIdleTime = ((Integer) event.getNewValue()).intValue();
      }
      if (maxIdleTime != -1) socketListener.setMaxIdleTimeMs(maxIdleTime);
    } else if (event.getPropertyName().equals("contextPath")) {
      String contextPath = (String) event.getNewValue();
      if (contextPath != null && contextPath.endsWith("/")) {
        contextPath = contextPath.substring(0, contextPath.length() - 1);
      }
      serverEndpoint.setContextPath(contextPath);
    } else if (event.getPropertyName().equals("hostName")) {
      hostName = (String) event.getNewValue();
      if (hostName != null) serverEndpoint.setHost(hostName);
    }
  }
}
