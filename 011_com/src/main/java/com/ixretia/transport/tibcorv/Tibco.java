/*
 * Connects published service endpoints and service clients to TIBCO Rendezvous buses, receiving
 * requests as possibly chunked messages and sending them the same way. load opens the native Tibrv
 * library and reads the transport-wide default configuration, and start builds a shared queue,
 * dispatcher, thread pool and FTRegistry, then registers as a Registry listener so each published
 * endpoint with TibcoRV configuration gets a TibcoListener. Incoming messages reach onMsg, which
 * finds the listener by send subject, groups chunks by message id, hands the first chunk's
 * connection to the thread pool and confirms CM messages. Outgoing calls go through newConnection,
 * which resolves a cached client or endpoint configuration, picks a Bus and CM transport and wraps
 * a chunked output stream. Buses, CM transports and listeners are shared caches that stop tears
 * down; destroy stops the transport and then closes Tibrv.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.ixretia.transport.tibcorv.config.CachedTibcoRVConfig;
import com.ixretia.transport.tibcorv.config.ConfigException;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmMsg;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.transport.tibcorv.config.BusConfig;
import org.ixretia.transport.tibcorv.config.CMConfig;
import org.ixretia.transport.tibcorv.config.ClientConfig;
import org.ixretia.transport.tibcorv.config.DQConfig;
import org.ixretia.transport.tibcorv.config.EndpointConfig;
import org.ixretia.transport.tibcorv.config.FTConfig;
import org.ixretia.transport.tibcorv.config.RVDParamConfig;
import org.ixretia.transport.tibcorv.config.TibcoRVConfig;
import org.ixretia.transport.tibcorv.config.TibcoRVTransportConfig;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceEndpointListener;

/**
 * TIBCO Transport implementation. For each published service, there can be assigned
 * a different TIBCO configuration, so the transport listens on more than one bus.
 */
public class Tibco implements Transport, VetoableChangeListener, TibrvMsgCallback, ServiceEndpointListener {

   /**
    * General log for lifecycle events and errors, shared by the static helpers and the Bus
    * constructor.
    */
   private static final Category log = Category.getCategory(Tibco.class.getName());
   /**
    * Either the debug-enabled traffic category or null; both onMsg callbacks test it for null
    * before extracting and printing message bodies.
    */
   private static final Category incomingTrafficLog;

   static {
      // The level is checked only once, when the class loads, so enabling debug later does not
      // turn traffic logging on until the class is loaded again.
      Category trafficLog = Category.getCategory("com.ixretia.transport.traffic.tibcorv.input");
      //usage of isDebugEnabled() is a quick hack - we just don't want to perform assembly and reassembly of all
      //messages just in order to feed then to null appender (i.e. letting Log4J know it shouldn't log anything)
      incomingTrafficLog = trafficLog.isDebugEnabled() ? trafficLog : null;
   }

   /**
    * TIBCO transport scheme - "tibrv".
    */
   private static final String SERVER_SCHEME = "tibrv";

   /**
    * TIBCO transport base URL - "tibrv:"
    */
   private static final String SERVER_URL = SERVER_SCHEME + ":";

   /**
    * Maximal number of server threads - 80.
    */
   private static final int MAX_SERVER_THREADS = 80;

   /**
    * Default reply timeout.
    */
   private static final int DEFAULT_REPLY_TIMEOUT = 40;

   /**
    * Cached TIBCO transport configurations of service endpoints and clients.
    */
   private Map configs = Collections.synchronizedMap(new WeakHashMap());

   /**
    * Special TIBCO headers.
    */
   public static final String TIBCO_CHUNK_NUMBER = "chunk-number"; // int
   /**
    * Header names used on each message; onMsg treats the presence of chunk-last as the sign of a
    * chunked message and reads chunk-number only in that case.
    */
   public static final String TIBCO_LAST_CHUNK = "chunk-last";      // boolean
   /**
    * The message id groups chunks of one message: it keys messagesInProgress for reassembly and
    * errorMessages for refused messages.
    */
   public static final String TIBCO_MESSAGE_ID = "message-id";      // string
   public static final String TIBCO_RELATES_TO_ID = "relates-to";   // string
   /**
    * Raw payload bytes; the traffic logs print them with new String(byte[]), which uses the
    * platform default charset.
    */
   public static final String TIBCO_BODY = "body";                  // byte[]
   public static final String TIBCO_LOCATION_HEADER = "location";
   public static final String TIBCO_METHOD_HEADER = "method";
   public static final String TIBCO_SC_HEADER = "status-code";
   public static final String TIBCO_REPLY_TO_HEADER = "status-code";

   /**
    * Subject of the fast-producer warnings; each Bus with a positive batch size listens on it and
    * passes the messages to its BatchController.
    */
   private static final String FASTPRODUCER_SUBJECT = "_RV.WARN.SYSTEM.CLIENT.FASTPRODUCER";
   /**
    * Advisory name prefixes compared with regionMatches at offset 0, so they must match the start
    * of the ADV_NAME field.
    */
   private static final String DELIVERY_COMPLETE_ADVISORY = "DELIVERY.COMPLETE.";
   private static final String DELIVERY_FAILED_ADVISORY = "DELIVERY.FAILED.";
   /**
    * Wildcard subject each Bus's advisory listener subscribes to; in Rendezvous '*' matches one
    * subject element and '>' matches all remaining ones.
    */
   private static String DELIVERY_ADVISORY_SUBJECT = "_RV.*.RVCM.DELIVERY.>";

   /**
    * Listeners holder.
    */
   private Map listeners = new HashMap();

   /**
    * Different buses. Kind of TCP listeners.
    */
   private Map buses = new HashMap();

   /**
    * Locks to avoid duplicate reception of message chunks.
    */
   private Map messagesInProgress = new HashMap();

   /**
    * Contains UUID of messages refused because no free processing thread
    * was available.
    */
   private Map errorMessages = new HashMap();

   /**
    * Connection handler.
    */
   private ConnectionHandler conHandler;

   /**
    * Thread pool for processing.
    */
   private TibcoPool threadPool;

   /**
    * Dispatch thread for messageQueue; created in start, destroyed and set to null in stop.
    */
   private TibrvDispatcher serverDispatcher;

   /**
    * Queue shared by plain listeners and by CM listeners of endpoints without DQ, so their
    * callbacks to onMsg come through serverDispatcher; FTRegistry is also built on it.
    */
   private TibrvQueue messageQueue;

   /**
    * Server side listener holder.
    */
   private class TibcoListener {
      /**
       * Publish path of the endpoint; the holder is stored in listeners under this key as well as
       * under realSubject.
       */
      public String path;
      /**
       * Subject actually subscribed: the endpoint's configured subject, or an inbox name for async
       * callback endpoints; onMsg finds the holder by matching it to the message's send subject.
       */
      public String realSubject;
      /**
       * setupListener sets at most one of rvListener and cmListener: the CM listener when a CM
       * configuration applies, the plain listener otherwise.
       */
      public TibrvListener rvListener;
      public TibrvCmListener cmListener;
      /**
       * Reply timeout handed to each TibcoConnection built for an incoming message; falls back to
       * DEFAULT_REPLY_TIMEOUT when the configuration has none.
       */
      public int replyTimeout;
      /**
       * onMsg checks this map for the explicit-confirmation key to decide whether CM confirmation
       * is left to the call instead of done on receipt.
       */
      Map endpointContextData; // ServiceEndpointContext#getContextData

      /**
       * True for async callback endpoints; onMsg then places the explicit confirmation under the
       * key that propagates it to the client call context.
       */
      public boolean isAsyncCallback;
      /**
       * Key returned by ftRegistry.register, or null when no FT configuration applies, in which
       * case destroy skips unregistering.
       */
      public Object ftRegistryKey;

      /**
       * Set only for DQ endpoints: their own queue transport, queue and dispatcher, so DQ traffic
       * does not go through messageQueue.
       */
      TibrvCmQueueTransport cmQueueTransport;
      TibrvQueue cmQueue;
      TibrvDispatcher dispatcher;

      /**
       * Listeners are destroyed first so nothing new is queued while the dispatcher, queue and DQ
       * transport go away. Each field is null-checked, so setupListener can call this on a
       * half-built holder after a failure.
       */
      public void destroy(FTRegistry ftRegistry) {
         if (cmListener != null) {
            cmListener.destroy();
         }
         if (rvListener != null) {
            rvListener.destroy();
         }
         if (dispatcher != null) {
            dispatcher.destroy();
         }
         if (cmQueue != null) {
            cmQueue.destroy();
         }
         if (cmQueueTransport != null) {
            cmQueueTransport.destroy();
         }
         if (ftRegistryKey != null) {
            ftRegistry.unregister(ftRegistryKey);
         }
      }

      // debugging helper
      public String toString() {
         return "TibcoListenerHolder[ " + path + ", " + realSubject + ", " + rvListener + ", " + cmListener + "]";
      }

   }

   /**
    * To be processed connections holder.
    */
   /*package private*/ static class TibcoConnectionHolder {
      /**
       * Bundles what a thread pool job needs: the server connection for an incoming message, the
       * connection handler current when its first chunk arrived, and the call context data built
       * in onMsg.
       */
      public ServerConnection connection;
      public ConnectionHandler handler;
      public Map callContextData;

      public TibcoConnectionHolder(ServerConnection connection, ConnectionHandler handler, Map callContextData) {
         this.connection = connection;
         this.handler = handler;
         this.callContextData = callContextData;
      }
   }


   /**
    * Transport load.
    *
    * @param conf TIBCO transport configuration.
    */
   public void load(Configurable conf) {
      // Must run before start: it opens Tibrv and sets defaultConfig, which endpoint and client
      // configurations use as their parent.
      log.info("Loading TibcoRV transport...");
      // A fresh set shared by every CachedTibcoRVConfig built afterwards; destroy sets it to null.
      importedConfigDocuments = new HashSet();
      // narrow yields null when the transport has no TibcoRV section, leaving defaultConfig null
      // so later configurations are resolved without a parent.
      TibcoRVTransportConfig transportConfig = (TibcoRVTransportConfig)conf.narrow(TibcoRVTransportConfig.class);
      if (transportConfig != null) {
         try {
            // The transport-wide default has no parent of its own; a configuration error fails the
            // whole load as an unchecked exception.
            defaultConfig = new CachedTibcoRVConfig(transportConfig, null, 3, importedConfigDocuments); // default config for the server
         } catch (ConfigException e) {
            throw new RuntimeWrappedException("Error reading TibcoRV transport configuration.", e);
         }
      }
      // Every transport, queue and listener created later needs an open Tibrv library; destroy
      // closes it again.
      try {
         // native implementation
         Tibrv.open(2);
      } catch (TibrvException e) {
         log.error("Failed to open Tibrv in native implementation: " + e.getMessage());
         throw new RuntimeWrappedException("Failed to open Tibrv in native implementation.", e);
      }
      // After a successful load getType reports 3 instead of 2.
      server = true;
   }

   /**
    * Stops transport and clears structures.
    */
   public void destroy() {
      // Stopping first destroys listeners, buses and queues while Tibrv is still open, before
      // Tibrv.close below.
      if (started) {
         stop();
      }

      synchronized (clientTCL) {
         try {
            // Clearing the cache drops every resolved configuration, so configurations are read
            // again after a new load.
            configs.clear();
            Tibrv.close();
            log.info("TIBCO transport destroyed.");
         } catch (TibrvException e) {
            log.error("Problem during destroying Tibrv: " + e.getMessage());
            throw new RuntimeWrappedException("Problem during destroying Tibrv.", e);
         }

         // load creates a new set, so destroy followed by load starts without the documents
         // imported before.
         importedConfigDocuments = null;
      }
   }

   /**
    * Returns transport type.
    *
    * @return 3 (server) once the transport is loaded, 2 (client) otherwise
    */
   public int getType() {
      // Returns 3 once load has run and 2 before; no code shown here sets server back to false.
      if (server) {
         return 3;
      } else {
         return 2;
      }
   }

   /**
    * Returns transport supported methods (POST).
    *
    * @return transport method POST
    */
   public Set getMethods() {
      // Returns the shared static set, which holds only POST.
      return METHODS;
   }

   /**
    * Starts TIBCO server. Creates queue for incoming messages, sets basic TIBCO
    * environment and registers already published endpoints.
    *
    * @param uri URI replacement (null for compatibility with other transports)
    */
   public synchronized void start(URI uri) throws TransportStartException {

      // Synchronized with stop, so start and stop never interleave; a second start without stop
      // throws.
      if (started) {
         throw new TransportStartException("TIBCO transport already started!");
      }

      if( uri != null && ( uri.getHost() != null || uri.getPort() != -1) ) {
         log.info("TibcoRV transport network address, port, etc. is configured using service client / endpoint " +
            "configuration. Start the server using startServer(\"" + SERVER_URL + "\")");
         throw new RuntimeException("TibcoRV transport network address, port, etc. is configured using service client / endpoint " +
            "configuration. Start the server using startServer(\"" + SERVER_URL + "\")");
      }

      if (uri == null) {
         log.info("Starting TIBCO transport.");
      } else {
         log.info("Starting TIBCO transport for scheme: " + uri.getScheme());
      }

      // messages processing queue
      try {
         // A UUID in the name keeps queues of several transport instances apart.
         messageQueue = new TibrvQueue();
         messageQueue.setName("TibcoQueue_" + UUID.uuidgen());
      } catch (TibrvException e) {
         log.error("Error while creating queue for incoming messages: " + e.getMessage());
         throw new RuntimeWrappedException("Error while creating queue for incoming messages", e);
      }

      // dispatcher for queue
      serverDispatcher = new TibrvDispatcher(messageQueue);

      // thread pool for processing
      threadPool =
         new TibcoPool(0, MAX_SERVER_THREADS);

      // FTRegistry is built on messageQueue, so it must be created after the queue and before
      // registerPublishedEndpoints, whose setupListener calls may register with it.
      ftRegistry = new FTRegistry(messageQueue);

      // publishing
      log.info("Ixretia Server/TibcoRV transport started.");
      // Adding the registry listener before scanning existing endpoints means endpoints published
      // from now on arrive through onPublish.
      Registry.addListener(this);
      registerPublishedEndpoints();

      // Set last, so isStarted stays false until every step above has succeeded; a failure leaves
      // started false.
      started = true;
   }

   /**
    * Stops the server.
    */
   public synchronized void stop() {

      // Does nothing when not started, so destroy and repeated stop calls are harmless.
      if (started) {
         // disable registry listener
         started = false;
         // Removing the registry listener first keeps onPublish and onUnpublish from running
         // against the structures being torn down.
         Registry.removeListener(this);

         // Holding publishLock keeps onMsg, getAbsolutePath and newConnection from seeing the
         // listener map while it is being emptied.
         synchronized (publishLock) {
            // Destroys every cached CM transport, whether created for listeners or for outgoing
            // connections, then empties the cache.
            Iterator iter = cmTransportCache.values().iterator();
            while (iter.hasNext()) {
               TibrvCmTransport cmTransport = (TibrvCmTransport) iter.next();
               cmTransport.destroy();
            }
            cmTransportCache.clear();

            Iterator listenerIter = listeners.values().iterator();
            while (listenerIter.hasNext()) {
               TibcoListener listener = (TibcoListener) listenerIter.next();
               // Each holder unregisters its FT key before ftRegistry itself is destroyed below.
               listener.destroy(ftRegistry);
            }
            listeners.clear();

            ftRegistry.destroy();
         }

         // Buses go after the listeners because listeners and CM transports are built on the
         // buses' rvd transports.
         Iterator iter = buses.values().iterator();
         while (iter.hasNext()) {
            Bus bus = (Bus) iter.next();
            bus.destroy();
         }
         buses.clear();


         // The dispatcher is destroyed before its queue; both fields are nulled so a later start
         // creates fresh ones.
         serverDispatcher.destroy();
         messageQueue.destroy();
         messageQueue = null;
         serverDispatcher = null;

         // The pool field keeps the destroyed pool until the next start replaces it.
         threadPool.destroy();
      }
   }

   /**
    * Returns whether the server is started or not.
    */
   public boolean isStarted() {
      // True between a completed start and the next stop.
      return started;
   }

   /**
    * Sets a new connection handler.
    *
    * @param connectionHandler connection handler
    * @return old connection handler
    */
   public ConnectionHandler setHandler(ConnectionHandler connectionHandler) {
      // onMsg reads conHandler each time a first chunk arrives, so a new handler applies to
      // messages whose first chunk comes after the swap.
      ConnectionHandler oldOne = conHandler;
      conHandler = connectionHandler;
      return oldOne;
   }

   /**
    * Transforms URI to be possible for servlet.
    *
    * @param uri URI (like "tibrv://localhost:7500/sub1/sub2")
    * @return path, if uri is tibrv:
    */
   public String getLocalPath(URI uri) {
      // URIs of any other scheme give null, meaning this transport does not serve them.
      if (!SERVER_SCHEME.equals(uri.getScheme())) {
         return null;
      }

      // The context path, if any, is prefixed; for example context path "/ctx" and path "/svc"
      // give "/ctx/svc".
      return uri.getContextPath() == null ?
              uri.getPath() : uri.getContextPath() + uri.getPath();
   }

   /**
    * Returns the endpoint for the given path.
    *
    * @param path endpoint's path
    * @return endpoint for the path
    */
   public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
      // Base endpoint carrying only the scheme; the derived endpoint below appends the subject to
      // it.
      Endpoint serverEndpoint =
         new Endpoint(SERVER_SCHEME, null, null, -1, null, null);
      // The root path maps to the bare "tibrv" endpoint without consulting listeners.
      if ("/".equals(path)) {
         return new Endpoint[]{serverEndpoint};
      }

      TibcoListener holder;
      synchronized (publishLock) {
         holder = (TibcoListener)listeners.get(path);
      }

      if (holder != null) {
         // The published address carries the subscribed subject, not the path; for example path
         // "/svc" with subject "ORDERS.IN" yields the base endpoint plus "/ORDERS.IN".
         return new Endpoint[] {new Endpoint(serverEndpoint, "/" + holder.realSubject)};
      }

      // Async callback paths only get a listener when the client has TibcoRV configuration, so a
      // missing holder here means client configuration is absent.
      if (path.startsWith("/AsyncCallback_")) {
         // we have to fail because we don't know what messaging endpoint to return
         log.error("Client-side TibcoRV transport configuration missing");
         throw new RuntimeException("Client-side TibcoRV transport configuration missing");
      }

      log.error("TibcoRV transport configuration missing (endpoint with path: " + path + ")");
      throw new RuntimeException("TibcoRV transport configuration missing (endpoint with path: " + path + ")");
   }

   /**
    * Creates new connection from TIBCO transport to the URI.
    *
    * @param uri        URI
    * @param method     request's method (only POST is supported)
    * @param properties connection properties (addressing headers, one-way hint)
    * @return connection to the URI
    */
   public ClientConnection newConnection(URI uri, TransportMethod method, Map properties) throws IOException {
      // Identity comparison against TransportMethod.POST; any other method fails before any
      // configuration is read.
      if (method != TransportMethod.POST) {
         log.error("Method " + method + " not supported. Only POST is supported.");
         throw new RuntimeException("Method " + method + " not supported. Only POST is supported.");
      }

      // processing type 2 - asynchronous callback
      boolean async = Current.getProcessingType() == Current.SERVER_PROCESSING;

      // obtain config
      CachedTibcoRVConfig config = null;
      // Context data of the current call, passed to ftRegistry.isActive together with the bus and
      // subject.
      Map contextData = null;
      try {
         // In server processing the call is a callback sent from an endpoint, so the endpoint's
         // configuration and context apply; otherwise the current service client's do.
         if (async) {
            ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
            config = getCachedEndpointConfig(serviceEndpointContext.getServiceEndpoint());
            if (config == null) {
               throw new RuntimeException("TibcoRV transport configuration missing (endpoint with path: " + serviceEndpointContext.getServiceEndpoint().getPath() + ")");
            }

            contextData = serviceEndpointContext.getContextData();
         } else {
            ServiceClientContext serviceClientContext = Current.getServiceClientContext();
            config = getCachedClientConfig(serviceClientContext.getServiceClient());
            if (config == null) {
               // A failing URL lookup leaves "<unknown>" in the message instead of hiding the
               // original problem.
               String serviceURL = "<unknown>";
               try {
                  serviceURL = serviceClientContext.getServiceClient().getServiceURL();
               } catch (LookupException e) {
                  // ignore
               }
               throw new RuntimeException("TibcoRV transport configuration missing (client with service URL: " + serviceURL + ")");
            }

            contextData = serviceClientContext.getContextData();
         }
      } catch (ConfigException e) {
         // Configuration errors surface as unchecked exceptions because this method may only throw
         // IOException.
         throw new RuntimeWrappedException(e);
      }


      BusConfig busConfig = config.getBusConfig();
      Bus bus = null;
      try {
         // getBus creates and caches the Bus on first use, so senders and server listeners naming
         // the same bus share one rvd transport.
         bus = getBus(busConfig);
      } catch (TibrvException e) {
         throw new RuntimeWrappedException(
                 "Failed to create TibrvRvdTransport for bus " + busConfig.getName() + ".", e);
      }

      // obtain sending parameters
      int chunkSize = getValue(busConfig.getChunkSize());
      // Precedence: bus chunk size (0 when unset) overridden by the endpoint or client value; the
      // reply timeout starts at DEFAULT_REPLY_TIMEOUT and is likewise overridden. Example: bus
      // chunk 1000, client chunk unset, client timeout 10 gives chunk 1000, timeout 10.
      int replyTimeout = DEFAULT_REPLY_TIMEOUT;

      if (async) {
         EndpointConfig endpointConfig = config.getEndpointConfig();
         if (endpointConfig.getChunkSize() != null) {
            chunkSize = endpointConfig.getChunkSize();
         }
         if (endpointConfig.getReplyTimeout() != null) {
            replyTimeout = endpointConfig.getReplyTimeout();
         }
      } else {
         ClientConfig clientConfig = config.getClientConfig();
         if (clientConfig.getChunkSize() != null) {
            chunkSize = clientConfig.getChunkSize();
         }
         if (clientConfig.getReplyTimeout() != null) {
            replyTimeout = clientConfig.getReplyTimeout();
         }
      }

      // The target subject is the URI path without its leading slash; a path of one character or
      // less yields null.
      String subjectName = pathToSubjectName(uri.getPath());

      // CM transport - listener's one, in case of asynch callback, client side
      CMConfig cmConfig = async ? config.getEndpointConfig().getCm() : config.getClientConfig().getCm();
      TibrvCmTransport cmTransport;
      // Without a CM section of its own the sender uses the bus-level CM transport, which is null
      // when the bus has no CM configuration either.
      if (cmConfig == null) {
         cmConfig = busConfig.getCm();
         cmTransport = bus.cmTransport;
      } else {
         // reuse the cached CM transport or create a new one
         synchronized (cmTransportCache) {
            // The cache is keyed by the CMConfig object and shared with setupListener; locking the
            // map makes the lookup and creation one step, so one config never gets two transports.
            cmTransport = (TibrvCmTransport) cmTransportCache.get(cmConfig);
            if (cmTransport == null) {
               try {
                  cmTransport = createCMTransport(cmConfig, bus.rvdTransport);
               } catch (TibrvException e) {
                  log.error("Failed to create CM transport " + cmConfig.getCorrespondentName() + " for message to subject " + subjectName + ": " + e.getMessage());
                  throw new RuntimeWrappedException("Failed to create listener for subject " + cmConfig.getCorrespondentName() + " for message to subject " + subjectName, e);
               }
               // Cached transports live until stop destroys them all.
               cmTransportCache.put(cmConfig, cmTransport);
            }
         }
      }

      //Has protocol buffering (FT) been configured?
      FTConfig ftConfig = async ? config.getEndpointConfig().getFt() : config.getClientConfig().getFt();

      //create connection
      if (ftRegistry.isActive(ftConfig, bus, contextData, subjectName)) {
         // resolve addressing issues
         AddressingHeaders addr = (AddressingHeaders) properties.get("addressing.output");
         // Message id and related id come from the outgoing addressing headers and are null
         // without them.
         String messageID = (addr == null) ? null : addr.messageID;
         String relatesTo = (addr == null) ? null : addr.getRelatedMessageID(AddressingHeaders.Relationship.RESPONSE);
         // A reply subject is set only for request-response calls (no "oneway.method" property)
         // whose replyTo path maps to a local listener; otherwise it stays null.
         String replyToSubject = null;
         if (addr != null && addr.replyTo != null) {
            if (!properties.containsKey("oneway.method")) {
               String replyTo = addr.replyTo.getAddress();
               String replyToPath;
               try {
                  replyToPath = new Endpoint(replyTo).getPath();
               } catch (MalformedURLException e) {
                  log.error("Can't parse endpoint: " + replyTo);
                  throw new RuntimeException("Can't parse endpoint: " + replyTo);
               }
               TibcoListener listener;
               synchronized (publishLock) {
                  // The key is the reply path turned into a subject name, so it matches only a
                  // holder registered under that subject string.
                  listener = (TibcoListener) listeners.get(pathToSubjectName(replyToPath));
               }
               if (listener != null) {
                  replyToSubject = listener.realSubject;
               }
            }
         }

         TibcoAdvisoryInputMessage response;
         // Delivery advisories exist only for CM messages, so without a CM transport there is no
         // advisory response object.
         if (cmTransport != null) {
            response = new TibcoAdvisoryInputMessage(subjectName);
         } else {
            response = null;
         }

         // The stream receives everything needed to chunk and send the request: subject, bus, CM
         // transport, timeout, chunk size, addressing ids, reply subject, advisory response and
         // the call properties.
         TibcoOutputMessage request = new TibcoOutputMessage(
                 new ChunkedOutputStreamOverTibco(subjectName, bus, cmTransport, replyTimeout, chunkSize, messageID, relatesTo, replyToSubject, response, properties));

         return new TibcoConnection(request, response, uri, method);
      } else {
         // When the FT registry reports the sender inactive for this subject, output goes into a
         // NullOutputStream and the connection has no response.
         return new TibcoConnection(new TibcoOutputMessage(new NullOutputStream(subjectName)), null, uri, method);
      }
   }

   /*----------------- vetochange listener interface -----------------*/
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
   }

   /*----------------- private part -----------------*/

   private Object publishLock = new Object();

   /**
    * Lock object that destroy holds while clearing caches and closing Tibrv.
    */
   private Object clientTCL = new Object();

   /**
    * Server detection.
    */
   private boolean server = false;

   /**
    * Set at the end of start and cleared at the start of stop; destroy checks it to decide whether
    * to stop first.
    */
   private boolean started = false;

   /**
    * Correct method is POST.
    */
   public static final Set METHODS;

   static {
      // Initialised in a static block with POST as its only element.
      METHODS = new HashSet(2);
      METHODS.add(TransportMethod.POST);
   }

   /**
    * Transforms TIBCO path to subject name.
    *
    * @param path TIBCO path
    * @return subject name (path without leading '/'), or null if the path is too short
    */
   private String pathToSubjectName(String path) {
      // subject patters with wildcards?
      if (path.length() <= 1) {
         // A path such as "/" or "" has no subject part, so null is returned after logging.
         log.error("Can't convert endpoint " + path + " to TIBCO subject name.");
         return null;
      } else if (path.charAt(0) == '*') {
         // Paths starting with '*' are returned unchanged.
         return path;
      } else if (path.charAt(0) == '/') {
         // Example: "/ORDERS.IN" becomes "ORDERS.IN".
         return path.substring(1);
      } else {
         return path;
      }
   }

   /**
    * Runs from start under publishLock; a publish failure of one endpoint is logged and the loop
    * goes on with the rest.
    */
   private void registerPublishedEndpoints() {
      synchronized (publishLock) {
         ServiceEndpoint[] endpoints = Registry.getServiceEndpoints();
         for (int i = 0; i < endpoints.length; i++) {
            try {
               onPublish(endpoints[i]);
            } catch (PublishException e) {
               // TODO maybe fail here?
               log.error("Error during initialization of TibcoRV transport for already published endpoints.", e);
            }
         }
      }
   }

   /**
    * Registry callback, also used for endpoints already published at start. Endpoints without
    * TibcoRV configuration get no listener and are left alone.
    */
   public void onPublish(ServiceEndpoint serviceEndpoint) throws PublishException {
      synchronized (publishLock) {
         CachedTibcoRVConfig config;
         try {
            // endpoint type 1 - async callback endpoint
            if (((ServiceEndpointImpl) serviceEndpoint).getType() == ServiceEndpointImpl.TYPE_ASYNC) {
               // An async callback endpoint takes its configuration from the service client stored
               // under "async.client" in its context data.
               ServiceClient serviceClient = (ServiceClient) serviceEndpoint.getContext().getContextData().get("async.client");
               config = getCachedClientConfig(serviceClient);
            } else {
               config = getCachedEndpointConfig(serviceEndpoint);
            }
         } catch (ConfigException e) {
            throw new PublishException(e);
         }
         if (config != null) {
            // configuration exists => create listener
            setupListener(serviceEndpoint, config);
         }
      }
   }

   /**
    * Looks in the weak cache first, so entries disappear once the endpoint is no longer reachable.
    * A configuration is built only when an endpoint section exists; otherwise null is returned and
    * nothing is cached, so the next call reads it again.
    */
   private CachedTibcoRVConfig getCachedEndpointConfig(ServiceEndpoint serviceEndpoint) throws ConfigException {
      CachedTibcoRVConfig config;
      config = (CachedTibcoRVConfig) configs.get(serviceEndpoint);
      if (config == null) {
         // read config from the endpoint
         TibcoRVConfig tibcoRVConfig = (TibcoRVConfig) serviceEndpoint.getConfigurable().narrow(TibcoRVConfig.class);
         // if endpoint config exists
         if (tibcoRVConfig != null && tibcoRVConfig.getEndpointConfig() != null) {
            try {
               // create merged/resolved configuration
               config = new CachedTibcoRVConfig(tibcoRVConfig, defaultConfig, 2, importedConfigDocuments);
            } catch (ConfigException e) {
               // Wraps the error with the endpoint path so the failing publication can be
               // identified.
               throw new ConfigException("Error resolving the TibcoRV configuration of the service publihed on endpoint: " + serviceEndpoint.getPath(), e);
            }
            if (config != null) {
               configs.put(serviceEndpoint, config);
            }
         }
      }
      return config;
   }

   /**
    * Same caching rules as getCachedEndpointConfig, keyed by the service client and requiring a
    * client section.
    */
   private CachedTibcoRVConfig getCachedClientConfig(ServiceClient serviceClient) throws ConfigException {
      CachedTibcoRVConfig config;
      config = (CachedTibcoRVConfig) configs.get(serviceClient);
      if (config == null) {

         // read config from the client
         TibcoRVConfig tibcoRVConfig = (TibcoRVConfig) serviceClient.getConfigurable().narrow(TibcoRVConfig.class);
         // if client config exists
         if (tibcoRVConfig != null && tibcoRVConfig.getClientConfig() != null) {
            try {
               config = new CachedTibcoRVConfig(tibcoRVConfig, defaultConfig, 1, importedConfigDocuments);
            } catch (ConfigException e) {
               String serviceURL = "<unknown>";
               try {
                  serviceURL = serviceClient.getServiceURL();
               } catch (LookupException ignore) {
               }
               // The service URL, or "<unknown>" when its lookup fails, names the client in the
               // error.
               throw new ConfigException("Error resolving the TibcoRV configuration of the client of service " + serviceURL, e);
            }
            if (config != null) {
               // put config into cache
               configs.put(serviceClient, config);
            }
         }
      }
      return config;
   }

   /**
    * Creates listener to bus for endpoint serviceEndpoint.
    */
   private void setupListener(ServiceEndpoint serviceEndpoint, CachedTibcoRVConfig config) throws PublishException {
      // The publish path becomes the second key under which the holder is stored at the end.
      String path = serviceEndpoint.getPath();

      // Listeners will bind to this bus, create one if necessary
      BusConfig busConfig = config.getBusConfig();
      Bus bus = null;
      try {
         // Creates the bus on first use; later endpoints and senders naming the same bus reuse it.
         bus = getBus(busConfig);
      } catch (TibrvException e) {
         throw new PublishException(
                 "Failed to create TibrvRvdTransport for bus " + busConfig.getName() + ".", e);
      }

      // set up listener
      TibcoListener listener = new TibcoListener();
      listener.path = path;
      // Kept so onMsg can check per endpoint whether explicit confirmation is wanted.
      listener.endpointContextData = serviceEndpoint.getContext().getContextData();

      // subscribed subject depends on whether it is a regular endpoint or async callback endpoint (type 1)
      boolean asyncCallback = ((ServiceEndpointImpl) serviceEndpoint).getType() == ServiceEndpointImpl.TYPE_ASYNC;
      listener.isAsyncCallback = asyncCallback;

      // Async callback endpoints subscribe to the configured inbox name, or to an inbox newly
      // created on the bus's rvd transport when none is configured.
      if (asyncCallback) {
         try {
            String inboxName = config.getClientConfig().getInboxName();
            if (inboxName == null) {
               inboxName = bus.rvdTransport.createInbox();
            }
            listener.realSubject = inboxName;
            // The timeout comes from the client configuration here and from the endpoint
            // configuration in the other branch.
            listener.replyTimeout = getValue(config.getClientConfig().getReplyTimeout(), DEFAULT_REPLY_TIMEOUT);
         } catch (TibrvException e) {
            log.error("Unable to create an INBOX for incomming messages: " + e.getMessage());
            throw new RuntimeWrappedException("Unable to create an INBOX for incomming messages.", e);
         }
      } else {
         // Regular endpoints subscribe to the subject from their endpoint configuration.
         String subjectName = config.getEndpointConfig().getSubject();
         listener.realSubject = subjectName;
         listener.replyTimeout = getValue(config.getEndpointConfig().getReplyTimeout(), DEFAULT_REPLY_TIMEOUT);
      }

      // Register under the real subject, so that incoming messages can be matched by their send subject.
      listeners.put(listener.realSubject, listener);

      if (asyncCallback) {
         // Async callback endpoints get a RoutingInterceptor inserted into their interceptor
         // chain.
         serviceEndpoint.getInterceptors().insert(new RoutingInterceptor(), 3);
      }

      // Declared as Object so it can hold either the DQ queue transport or a CM transport; it is
      // cast to TibrvCmTransport when the CM listener is made.
      Object transport = null;
      // Listeners use the shared messageQueue unless DQ gives them a queue of their own.
      TibrvQueue myQueue = messageQueue;

      // if DQ requested (only possible in regular endpoint, NOT when we are working as async-callback client)
      if (!asyncCallback) {
         // DQ applies only to regular endpoints, and only when the endpoint configuration has a DQ
         // section.
         DQConfig dqConfig = config.getEndpointConfig().getDq();
         if (dqConfig != null) {
            try {
               String correspondentName = dqConfig.getCorrespondentName();
               // Unset DQ values fall back to worker weight 1, worker tasks 1, scheduler weight 1,
               // heartbeat 1 and activation 3.5.
               int workerWeight = getValue(dqConfig.getWorkerWeight(), 1);
               int workerTasks = getValue(dqConfig.getWorkerTasks(), 1);
               int schedulerWeight = getValue(dqConfig.getSchedulerWeight(), 1);
               double schedulerHeartbeat = getValue(dqConfig.getSchedulerHeartbeat(), 1);
               double schedulerActivation = getValue(dqConfig.getSchedulerActivation(), 3.5f);

               // The DQ transport is built on the bus's rvd transport and gets its own queue and
               // dispatcher, stored in the holder so destroy can release them.
               transport = listener.cmQueueTransport = new TibrvCmQueueTransport(bus.rvdTransport, correspondentName, workerWeight, workerTasks, schedulerWeight, schedulerHeartbeat, schedulerActivation);
               myQueue = listener.cmQueue = new TibrvQueue();
               listener.dispatcher = new TibrvDispatcher(myQueue);
            } catch (TibrvException e) {
               // On failure the subject mapping is removed and partial resources destroyed before
               // rethrowing; the path mapping has not been made yet, so nothing else refers to the
               // holder.
               listeners.remove(listener.realSubject);
               listener.destroy(ftRegistry);
               log.error("Failed to create DQ transport " + dqConfig.getCorrespondentName() + " for subject " + listener.realSubject + ": " + e.getMessage());
               throw new RuntimeWrappedException("Failed to create DQ transport " + dqConfig.getCorrespondentName() + " for subject " + listener.realSubject, e);
            }
         }
      }

      try {
         // if RVCM requested
         CMConfig cmConfig = asyncCallback ? config.getClientConfig().getCm() : config.getEndpointConfig().getCm();
         // Without an endpoint or client CM section the bus-level CM applies; a DQ transport
         // already chosen above is kept.
         if (cmConfig == null) {
            cmConfig = busConfig.getCm();

            // With no DQ transport the listener uses the bus CM transport, which is null when the
            // bus has no CM configuration.
            if (transport == null) {
               // use same transport as bus
               transport = bus.cmTransport;
            }
         } else {
            // try to reuse the CM transport from cache
            if (transport == null) {
               // A DQ transport takes precedence; otherwise a CM transport cached for the same
               // CMConfig is reused.
               transport = (TibrvCmTransport) cmTransportCache.get(cmConfig);
            }

            if (transport == null) {
               // A new transport is cached under its CMConfig, so later endpoints and outgoing
               // connections with that config share it.
               transport = createCMTransport(cmConfig, bus.rvdTransport);
               cmTransportCache.put(cmConfig, transport);
            }
         }

         // With any CM configuration the listener is a CM listener on myQueue; otherwise a plain
         // listener on messageQueue whose messages need no confirmation.
         if (cmConfig != null) {
            // listener will listen on queue
            listener.cmListener =
               new TibrvCmListener(
                  myQueue, this, (TibrvCmTransport)transport, listener.realSubject, null);
            // With explicit confirmation Rendezvous no longer confirms messages on its own, so
            // onMsg must call confirmMsg or hand confirmation to the call.
            listener.cmListener.setExplicitConfirm();

            // anticipated listeners
            // TODO review if there are some other client-side configuration
            // parameters related to anticipated listeners (many to one related)
            CMConfig.AnticipatedListenerConfig[] anticipatedListenerConfigs = cmConfig.getAnticipatedListeners();
            // Each anticipated listener's name and subject pair is registered on the CM transport.
            if (anticipatedListenerConfigs != null) {
               for (int i = 0; i < anticipatedListenerConfigs.length; i++) {
                  String name = anticipatedListenerConfigs[i].getName();
                  String subject = anticipatedListenerConfigs[i].getSubject();
                  ((TibrvCmTransport)transport).addListener(name, subject);
               }
            }
         } else {
            // messages won't be confirmed
            listener.rvListener
                    = new TibrvListener(
                    messageQueue, this, bus.rvdTransport,
                    listener.realSubject, null);
         }
      } catch (TibrvException e) {
         // Same cleanup as for a DQ failure: drop the subject mapping and release what was built.
         listeners.remove(listener.realSubject);
         listener.destroy(ftRegistry);
         log.error("Failed to create listener for subject " + listener.realSubject + ": " + e.getMessage());
         throw new RuntimeWrappedException("Failed to create listener for subject " + listener.realSubject, e);
      }

      //Has protocol buffering (FT) been configured?
      FTConfig ftConfig = asyncCallback ? config.getClientConfig().getFt() : config.getEndpointConfig().getFt();
      // FT registration happens after the listener exists; the key is kept so destroy can
      // unregister it.
      if (ftConfig != null) {
         listener.ftRegistryKey = ftRegistry.register(ftConfig, bus, listener.endpointContextData, listener.realSubject);
      }

      // Register under the path after the path <-> realSubject match is established.
      listeners.put(path, listener);
   }

   /**
    * Buses are keyed by name only, so a later configuration with the same name but other settings
    * reuses the Bus built from the first one.
    */
   private Bus getBus(BusConfig busConfig) throws TibrvException {
      String busName = busConfig.getName();
      synchronized (buses) {
         Bus bus = (Bus) buses.get(busName);
         if (bus == null) {
            bus = new Bus(busConfig, log);
            buses.put(busName, bus);
         }
         return bus;
      }
   }

   /**
    * Unset values become 0; for example an unset batch size disables batching in Bus and an unset
    * chunk size yields 0.
    */
   private static final int getValue(Integer integer) {
      return (integer == null) ? 0 : integer.intValue();
   }

   /**
    * Returns the default when the value is unset, for example DEFAULT_REPLY_TIMEOUT for a missing
    * reply timeout.
    */
   private static final int getValue(Integer integer, int defaultValue) {
      return (integer == null) ? defaultValue : integer.intValue();
   }

   /**
    * Widens a Float setting to double, or returns the default when it is unset.
    */
   private static final double getValue(Float value, double defaultValue) {
      return (value == null) ? defaultValue : value.doubleValue();
   }

   /**
    * Endpoints without a holder under their path are ignored.
    */
   public void onUnpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
      TibcoListener listener;
      synchronized (publishLock) {
         listener = (TibcoListener) listeners.remove(serviceEndpoint.getPath());
         if (listener == null) {
            return;
         }
         // the listener is registered under its real subject too
         listener = (TibcoListener) listeners.remove(listener.realSubject);
         configs.remove(serviceEndpoint);
      }
      // Resources are released outside publishLock, after the holder can no longer be found.
      listener.destroy(ftRegistry);
   }

   /**
    * Per-bus callback for CM delivery advisories. It maps each CM subject to a MapsHolder and,
    * when the last chunk of a message is confirmed or fails, tells that message's advisory
    * response whether the whole message was delivered.
    */
   class SentChunksRegistry implements TibrvMsgCallback {
      /**
       * Each subject has its own sequence numbers, hence one holder per subject; onMsg reads the
       * map while synchronized on it.
       */
      public HashMap subjectsToHolders = new HashMap();

      class MapsHolder {
         public HashMap eachChunkRegistry = new HashMap();   // key is msg sequence number, value is msg id
         public HashMap lastChunksRegistry = new HashMap(); // key is msg sequence number, value is response msg
         /**
          * Message id to sequence number of the first failed chunk, so a later success of the last
          * chunk can still report failure.
          */
         private HashMap failedMsgIdsRegistry = new HashMap();
      }

      /**
       * Returns a new holder of <code>eachChunkRegistry</code>, <code>lastChunksRegistry</code> and <code>failedMsgIdsRegistry</code>.
       */
      public MapsHolder getNewMapsHolder() {
         // Returns an empty holder; this class only reads holders that are already in
         // subjectsToHolders.
         return new MapsHolder();
      }

      /**
       * Handles one advisory: finds the holder for its subject, removes the chunk by sequence
       * number, and completes or fails the message when the chunk was its last.
       */
      public void onMsg(TibrvListener tibrvlistener, TibrvMsg msg) {
         try {
            if (incomingTrafficLog != null) {
               try {
                  byte body[] = (byte[])msg.get(TIBCO_BODY);
                  if (body != null) {
                     incomingTrafficLog.debug(msg + " body=[" + new String(body) + ']');
                  }
               } catch (TibrvException e) {
                  incomingTrafficLog.debug(msg + " body=[couldn't get the body: " + e.getMessage() + "]");
               }
            }
            // The advisory's "subject" field names the subject of the CM message it reports on.
            String subject = (String) msg.get("subject");
            if (subject == null) {
               return; // should, generally, not happen
            }

            // get maps holder for that subject
            MapsHolder mh;
            // map holders for each subject - we use a map because each subject has its own sequence numbers
            HashMap eachChunkRegistry;
            HashMap lastChunksRegistry;
            HashMap failedIdsRegistry;
            synchronized (subjectsToHolders) {
               mh = (MapsHolder) subjectsToHolders.get(subject);
               if (mh == null) {
                  // Advisories for subjects without a holder are logged and dropped.
                  log.warn("Something is wrong, map of subjects doesn't contain subject: " + subject);
                  return;
               }

               eachChunkRegistry = mh.eachChunkRegistry;
               lastChunksRegistry = mh.lastChunksRegistry;
               failedIdsRegistry = mh.failedMsgIdsRegistry;
            }

            // ADV_NAME must begin with the DELIVERY.COMPLETE. prefix; other advisories caught by
            // the wildcard subject fall through and are ignored.
            if (((String) msg.get("ADV_NAME")).regionMatches(
                    0, DELIVERY_COMPLETE_ADVISORY, 0, DELIVERY_COMPLETE_ADVISORY.length())) {
               // The advisory's sequence number, or 0 when the field is absent.
               Long seqno = new Long(msg.getAsLong("seqno", 0));

               String id;
               synchronized (eachChunkRegistry) {
                  // Removing the entry means a repeated advisory for the same sequence number
                  // finds no id and ends in the warning branch.
                  id = (String) eachChunkRegistry.remove(seqno);
               }
               if (id != null) {
                  // Only the last chunk's sequence number is in lastChunksRegistry; for earlier
                  // chunks removing the entry is all there is to do.
                  if (lastChunksRegistry.containsKey(seqno)) {
                     TibcoAdvisoryInputMessage advisoryInputMessage = (TibcoAdvisoryInputMessage) lastChunksRegistry.remove(seqno);
                     // Any earlier failed chunk makes the whole message fail even though its last
                     // chunk completed. Example: chunks 5, 6 and 7 of one id; 6 fails and records
                     // the id, then completion of 7 calls onDeliveryFailed.
                     if (failedIdsRegistry.containsKey(id)) {
                        failedIdsRegistry.remove(id);
                        if (advisoryInputMessage != null) {
                           advisoryInputMessage.onDeliveryFailed();
                           return;
                        } else {
                           log.error("Message delivery failed but fault could not be delivered!"
                                   + " (advisory: " + (String) msg.get("ADV_NAME") + ", seqno: " + msg.getAsLong("seqno", 0) + ")");
                        }
                     } else {
                        if (advisoryInputMessage != null) {
                           advisoryInputMessage.onDeliveryComplete();
                           return;
                        } else {
                           log.error("Message delivery succeed but ACK could not be delivered!"
                                   + " (advisory: " + (String) msg.get("ADV_NAME") + ", seqno: " + msg.getAsLong("seqno", 0) + ")");
                        }

                     }
                  }
                  // else we should be waiting for more chunks

               } else {
                  log.warn("Something is wrong because I received DELIVERY.COMPLETE message for chunk that probably wasn't send (or this advisory is duplicate of some previous one).");
               }
            } else if (((String) msg.get("ADV_NAME")).regionMatches(
                    0, DELIVERY_FAILED_ADVISORY, 0, DELIVERY_FAILED_ADVISORY.length())) {
               // Failure advisories use the same sequence-number bookkeeping as completion
               // advisories.
               Long seqno = new Long(msg.getAsLong("seqno", 0));

               String id;
               synchronized (eachChunkRegistry) {
                  id = (String) eachChunkRegistry.remove(seqno);
               }

               if (id != null) {
                  // Only the first failed sequence number for an id is kept.
                  if (!failedIdsRegistry.containsKey(id)) {
                     failedIdsRegistry.put(id, seqno);
                  }
                  // A failed last chunk reports failure at once and clears the id, since the
                  // outcome is final.
                  if (lastChunksRegistry.containsKey(seqno)) {
                     TibcoAdvisoryInputMessage advisoryInputMessage = (TibcoAdvisoryInputMessage) lastChunksRegistry.remove(seqno);
                     failedIdsRegistry.remove(id);
                     if (advisoryInputMessage != null) {
                        advisoryInputMessage.onDeliveryFailed();
                     } else {
                        log.error("Message delivery failed but fault could not be delivered!"
                                + " (advisory: " + (String) msg.get("ADV_NAME") + ", seqno: " + msg.getAsLong("seqno", 0) + ")");
                     }

                  }
                  // else we should be waiting for more chunks

               } else {
                  log.warn("Something is wrong because I received DELIVERY.FAILED message for chunk that probably wasn't send (or this advisory is duplicate of some previous one).");
               }
            }
            // ignore all other notification messages
         } catch (TibrvException e) {
            log.error("Problem with TibcoRV notification message: " + e.getMessage());
            // Calls the enclosing transport's destroy, which stops the transport and closes Tibrv,
            // before rethrowing.
            destroy();
            throw new RuntimeWrappedException("Problem with TibcoRV notification message.", e);
         }
      }

   }

   /**
    * Returns null when cmConfig is null. Request-old and ledger sync are false unless configured
    * true; the message time limit is set only when a TTL is configured.
    */
   private static TibrvCmTransport createCMTransport(CMConfig cmConfig, TibrvRvdTransport rvdTransport) throws TibrvException {
      TibrvCmTransport cmTransport = null;
      if (cmConfig != null) {
         String cmName = cmConfig.getCorrespondentName();
         boolean requestOld =
                 (cmConfig.getRequestOld() != null && cmConfig.getRequestOld().booleanValue());
         String ledgerName = cmConfig.getLedgerName();
         boolean syncLedger =
                 (cmConfig.getLedgerSync() != null && cmConfig.getLedgerSync().booleanValue());
         Integer messageTTL = cmConfig.getMessageTTL();

         // The CM transport is layered on the given rvd transport and uses the configured
         // correspondent and ledger names.
         cmTransport =
            new TibrvCmTransport(
               rvdTransport, cmName, requestOld, ledgerName, syncLedger);
         if (messageTTL != null) {
            cmTransport.setDefaultTimeLimit(messageTTL.intValue());
         }

         log.info(
            "Server-side TIBCO/RVCM transport " + (cmName == null ? "" : cmName) + " started.");
      }

      return cmTransport;
   }

   /**
    * Entry of messagesInProgress for a message still arriving in chunks: the stream that
    * reassembles it and the optional explicit confirmation that collects its CM chunks.
    */
   private static class MessageInProgress {
      ChunkedInputStreamOverTibco inputStream;
      ExplicitCMConfirmationImpl explicitConfirmation;

      public MessageInProgress(ChunkedInputStreamOverTibco inputStream, ExplicitCMConfirmationImpl explicitConfirmation) {
         this.inputStream = inputStream;
         this.explicitConfirmation = explicitConfirmation;
      }
   }

   /**
    * Callback for received messages.
    *
    * @param listener listener that received the message
    * @param msg      received message
    */
   public void onMsg(TibrvListener listener, TibrvMsg msg) {
      // Entry point for every message on endpoint subjects. The first chunk of a message creates a
      // connection and a pool job, later chunks are appended to that connection's stream, and CM
      // messages not left to explicit confirmation are confirmed at the end.
      if (incomingTrafficLog != null) {
         try {
            byte body[] = (byte[])msg.get(TIBCO_BODY);
            if (body != null) {
               incomingTrafficLog.debug(msg + " body=[" + new String(body) + ']');
            }
         } catch (TibrvException e) {
            incomingTrafficLog.debug(msg + " body=[couldn't get the body: " + e.getMessage() + "]");
         }
      }

      boolean refused = false;
      String messageID;
      String relatesTo;
      int chunkNumber;
      boolean lastChunk;
      try {
         // Both ids may be absent, in which case the fields are null.
         messageID = (String) msg.get(TIBCO_MESSAGE_ID);
         relatesTo = (String) msg.get(TIBCO_RELATES_TO_ID);

         // Messages without chunk headers are treated as a single chunk: chunk-number 1 and
         // chunk-last true are written into the message, so later readers see the same fields as
         // for chunked messages.
         if (msg.get(TIBCO_LAST_CHUNK) != null) {
            lastChunk = ((Boolean) msg.get(TIBCO_LAST_CHUNK)).booleanValue();
            chunkNumber = msg.getAsInt(TIBCO_CHUNK_NUMBER, 0);
         } else {
            // simulate chunked messages
            msg.update(TIBCO_CHUNK_NUMBER, 1, 19);
            msg.update(TIBCO_LAST_CHUNK, true);
            lastChunk = true;
            chunkNumber = 1;
         }
      } catch (TibrvException e) {
         log.error("Exception during processing of incoming message: " + e.getMessage());
         throw new RuntimeWrappedException("Exception during processing of incoming message.", e);
      }

      MessageInProgress messageInProgress;
      synchronized (messagesInProgress) {
         // TIBCO messages can be resent; chunks of already refused messages are ignored
         if (errorMessages.containsKey(messageID)) {
            return;
         }
         messageInProgress = (MessageInProgress) messagesInProgress.get(messageID);
      }

      boolean explicitConfirmation = false;
      // No entry means the first chunk, or the only chunk of a single-chunk message.
      if (messageInProgress == null) {
         // first chunk
         try {
            // The send subject is the key the holder was stored under as realSubject.
            String subjectName = msg.getSendSubject();

            TibcoListener listenerHolder;
            synchronized (publishLock) {
               listenerHolder = (TibcoListener) listeners.get(subjectName);
               // Messages for subjects with no holder are dropped before any confirmation, so CM
               // messages for them stay unconfirmed.
               if (listenerHolder == null) {
                  return;
               }
            }

            // With no free thread the message is refused instead of queued, and its id is recorded
            // with the current time.
            if (threadPool.getFreeThreadsCount() != 0) {
               // The connection is given messagesInProgress and errorMessages along with the
               // timeout and the endpoint address built from the holder's path.
               TibcoConnection newConnection =
                  new TibcoConnection(msg, listenerHolder.replyTimeout, new Endpoint(SERVER_URL + listenerHolder.path), messagesInProgress, errorMessages);
               ChunkedInputStreamOverTibco inputStream =
                  newConnection.getChunkedInputStream();

               //create call context data
               Map callContextData = new HashMap(4, 0.75f);

               // add input addressing headers
               AddressingHeaders addr = new AddressingHeaders(
                  new EndpointReference(SERVER_URL + '/' + subjectName), messageID);

               //register the reply subject
               String replySubject = msg.getReplySubject();
               // With a reply subject, replies and faults are both addressed to "tibrv:" plus that
               // subject.
               if (replySubject != null) {
                  String replyTo = SERVER_URL + replySubject;
                  addr.replyTo = new EndpointReference(replyTo);
                  addr.faultTo = addr.replyTo;
               }

               // The related id read from the message, possibly null, is stored in the input
               // addressing headers.
               addr.setRelatedMessageID(relatesTo, null);
               callContextData.put("addressing.input", addr);

               // CM
               ExplicitCMConfirmationImpl explicitConfirmationImpl = null;
               // Explicit confirmation applies only to CM listeners whose endpoint context data
               // contains the explicitConfirmationRequired key; otherwise confirmation is implicit
               // below.
               if (listener instanceof TibrvCmListener &&
                       listenerHolder.endpointContextData.containsKey("org.ixretia.transport.tibcorv.explicitConfirmationRequired")) {
                  explicitConfirmationImpl = new ExplicitCMConfirmationImpl((TibrvCmListener) listener);

                  // put confirmation into call context
                  // in case of AsyncCallback-Client endpoint it should be propagated to the client call context
                  if (listenerHolder.isAsyncCallback) {
                     // For async callback endpoints the confirmation goes into a map that is
                     // propagated to the client's call context rather than into the endpoint's own
                     // call context.
                     Map propagate = new HashMap();
                     propagate.put("org.ixretia.transport.tibcorv.explicitConfirmation", explicitConfirmationImpl);
                     callContextData.put("async.callcontext.propagate.to.client", propagate);
                  } else {
                     callContextData.put("org.ixretia.transport.tibcorv.explicitConfirmation", explicitConfirmationImpl);
                  }

                  // confirming only messages with some seqnumber
                  try {
                     // A sequence number of 0 marks a message without CM delivery tracking, so it
                     // is not collected for confirmation.
                     if (TibrvCmMsg.getSequence(msg) > 0) {
                        explicitConfirmationImpl.addMessageChunk(msg);
                        if (lastChunk) {
                           explicitConfirmationImpl.setMessageComplete();
                        }

                        // Setting this flag stops the implicit confirmation at the end of the
                        // method for this chunk.
                        explicitConfirmation = true;
                     }
                  } catch (TibrvException e) {
                     log.error("Error preparing during explicit confirmation of chunk #"
                        + chunkNumber + ": " + e.getMessage());
                     throw new RuntimeWrappedException("Error preparing during explicit confirmation of chunk #"
                        + chunkNumber + ".", e);
                  }
               }

               // save message lock
               synchronized (messagesInProgress) {
                  // Single-chunk messages never enter the map. For a multi-chunk message the entry
                  // exists before the job is queued, so chunks 2 and 3 of a three-chunk message
                  // take the append branch.
                  if (!lastChunk) {
                     messagesInProgress.put(messageID, new MessageInProgress(inputStream, explicitConfirmationImpl));
                  }
               }

               TibcoConnectionHolder connectionHolder =
                  new TibcoConnectionHolder(newConnection, conHandler, callContextData);
               // The pool runs the handler on its own thread while later chunks keep arriving
               // here.
               threadPool.job(connectionHolder);
            } else {
               // refuse message
               refused = true;
               // The refusal is recorded under the same lock that the checks above read
               // errorMessages with.
               synchronized (messagesInProgress) {
                  errorMessages.put(messageID, new Long(System.currentTimeMillis()));
               }
               log.warn("Refusing message uuid: " + messageID);
            }
         } catch (IOException e) {
            log.error("I/O exception caught: " + e.getMessage());
            throw new RuntimeWrappedException("I/O exception caught.", e);
         }
      } else {
         // second, ...
         synchronized (messageInProgress.inputStream) {
            try {
               // Chunks are appended while holding the stream's monitor, the same one notified
               // below.
               messageInProgress.inputStream.addChunk(msg);
            } catch (IOException e) {
               log.error("Error while adding message chunk: " + e.getMessage());
               throw new RuntimeWrappedException("Error while adding message chunk.", e);
            }

            try {
               // Later chunks are collected for explicit confirmation only when the first chunk
               // set it up and the chunk has a CM sequence number.
               if (messageInProgress.explicitConfirmation != null && TibrvCmMsg.getSequence(msg) > 0) {
                  messageInProgress.explicitConfirmation.addMessageChunk(msg);
                  if (lastChunk) {
                     messageInProgress.explicitConfirmation.setMessageComplete();
                  }
                  explicitConfirmation = true;
               }
            } catch (TibrvException e) {
               log.error("Error preparing during explicit confirmation of chunk #"
                  + chunkNumber + ": " + e.getMessage());
               throw new RuntimeWrappedException("Error preparing during explicit confirmation of chunk #"
                  + chunkNumber + ".", e);
            }

            // Wakes one thread waiting on the stream's monitor after the chunk is added.
            messageInProgress.inputStream.notify();
         }
      }

      // implicitcal confirmation
      // confirming only messages with some seqnumber
      if (!refused && !explicitConfirmation && listener instanceof TibrvCmListener) {
         // Refused messages are left unconfirmed, and so are messages handled by explicit
         // confirmation; every other CM message is confirmed once received.
         try {
            long seqno = TibrvCmMsg.getSequence(msg);
            // Confirms only chunks with a CM sequence number, and only while the listener is still
            // valid.
            if (seqno > 0 && listener.isValid()) {
               ((TibrvCmListener) listener).confirmMsg(msg);
            }
         } catch (TibrvException e) {
            log.error("Problem during confirmation of chunk #"
               + chunkNumber + ": " + e.getMessage());
            throw new RuntimeWrappedException("Problem during confirmation of chunk #"
               + chunkNumber + ".", e);
         }
      }
   }

   /**
    * Shared by every configuration resolved by this transport; created in load and nulled in
    * destroy.
    */
   Set importedConfigDocuments;
   /**
    * Parent of endpoint and client configurations; null when load found no TibcoRV transport
    * section.
    */
   CachedTibcoRVConfig defaultConfig;

   /**
    * Created in start on messageQueue and destroyed in stop.
    */
   FTRegistry ftRegistry;

   /**
    * CM transports keyed by CMConfig, shared by setupListener and newConnection and destroyed in
    * stop.
    */
   private Map cmTransportCache = Collections.synchronizedMap(new HashMap());

   /**
    * One Rendezvous network connection per bus name: the rvd transport plus the advisory,
    * fast-producer and CM machinery built on it, shared by all listeners and senders using that
    * bus.
    */
   class Bus {
      BusConfig busConfig;
      TibrvRvdTransport rvdTransport;
      TibrvCmTransport cmTransport;
      SentChunksRegistry chunksRegistry;
      BatchController batchController;
      TibrvQueue fastProducerQueue;
      TibrvListener fastProducerListener;
      private TibrvDispatcher fastproducerDispatcher;

      TibrvQueue advisoryQueue;
      private TibrvListener advisoryListener;
      private TibrvDispatcher advisoryDispatcher;

      /**
       * Builds the rvd transport first, since the advisory listener, optional fast-producer
       * listener and optional CM transport are all created on it.
       */
      public Bus(BusConfig busConfig, Category log) throws TibrvException {
         this.busConfig = busConfig;

         // Create bus
         String tibcoNetwork = getTibcoNetwork(busConfig);
         // The service port defaults to 7500 when not configured.
         Integer port = busConfig.getPort();
         if (port == null) {
            port = new Integer(7500);
         }
         // Daemon string: address and port, address with 7500 when no port is given, the port
         // alone when there is no address, or null. Example: address "host1" with port 7600 gives
         // "host1:7600"; no address with port 7600 gives "7600".
         RVDParamConfig rvdConfig = busConfig.getRvd();
         String daemon = null;
         if (rvdConfig != null) {
            daemon = rvdConfig.getAddress();
            Integer daemonPort = rvdConfig.getPort();
            if (daemon == null) {
               if (daemonPort != null) {
                  daemon = daemonPort.toString();
               }
            } else if (daemonPort != null) {
               daemon += ":" + daemonPort.toString();
            } else {
               daemon += ":" + 7500;
            }
         }
         // Creates the rvd transport from service port, network string and daemon.
         rvdTransport =
            new TibrvRvdTransport(port.toString(), tibcoNetwork, daemon);
         log.info("Server-side TIBCO/RV transport started.");

         // One advisory registry per bus; it receives this bus's delivery advisories.
         chunksRegistry = new SentChunksRegistry();

         try {
            advisoryQueue = new TibrvQueue();
            advisoryQueue.setName("AdvisoryQueue_" + UUID.uuidgen());
         }
         catch (TibrvException e) {
            log.error("Error creating queue for ADVISORY messages: " + e.getMessage());
            throw new RuntimeWrappedException("Error creating queue for ADVISORY messages.", e);
         }

         // Advisories have their own queue and dispatcher so they are delivered independently of
         // messageQueue.
         advisoryDispatcher = new TibrvDispatcher(advisoryQueue);
         try {
            advisoryListener =
               new TibrvListener(
                  advisoryQueue, chunksRegistry, rvdTransport,
                  DELIVERY_ADVISORY_SUBJECT, null);
         } catch (TibrvException e) {
            log.error("Failed to create listener for ADVISORY messages on transport " + rvdTransport + ": " + e.getMessage());
            throw new RuntimeWrappedException("Failed to create listener for ADVISORY messages on transport " + rvdTransport + ".", e);
         }

         // watchdog
         int batchSize = getValue(busConfig.getBatchSize());
         // The batch controller and its fast-producer listener exist only for a positive batch
         // size; an unset batch interval becomes 0.
         if (batchSize > 0) {
            batchController = new BatchController(batchSize, getValue(busConfig.getBatchInterval()));
            try {
               fastProducerQueue = new TibrvQueue();
               fastProducerQueue.setName("BatchControllerQueue_" + UUID.uuidgen());
            } catch (TibrvException e) {
               log.error("Error creating queue for FASTPRODUCER messages: " + e.getMessage());
               throw new RuntimeWrappedException("Error creating queue for FASTPRODUCER messages.", e);
            }

            fastproducerDispatcher = new TibrvDispatcher(fastProducerQueue);
            try {
               fastProducerListener =
                  new TibrvListener(
                     fastProducerQueue, batchController, rvdTransport,
                     FASTPRODUCER_SUBJECT, null);
            } catch (TibrvException e) {
               log.error("Failed to create listener for FASTPRODUCER messages on transport " + rvdTransport + ": " + e.getMessage());
               throw new RuntimeWrappedException("Failed to create listener for FASTPRODUCER messages on transport " + rvdTransport + ".", e);
            }
         }

         // Bus-level CM transport, used by listeners and senders on this bus that have no CM
         // section of their own.
         CMConfig cmConfig = busConfig.getCm();
         if (cmConfig != null) {
            cmTransport = createCMTransport(cmConfig, rvdTransport);
         }
      }

      /**
       * Joins network and multicast with ';'. Example: network "net1" with multicast "mc1" gives
       * "net1;mc1"; multicast alone gives ";mc1"; neither gives "".
       */
      private String getTibcoNetwork(BusConfig busConfig) {
         // Identify bus with network and multicast
         String network = busConfig.getNetwork();
         String multicast = busConfig.getMulticast();
         String tibcoNetwork = network;
         if (tibcoNetwork == null) {
            tibcoNetwork = "";
         }
         if (multicast != null) {
            tibcoNetwork += ';' + multicast;
         }
         return tibcoNetwork;
      }

      /**
       * Listeners go before their dispatchers and queues, and the CM transport before the rvd
       * transport it is built on; each field is null-checked because the optional parts may not
       * exist.
       */
      public void destroy() {
         if (fastProducerListener != null) {
            fastProducerListener.destroy();
         }
         if (fastproducerDispatcher != null) {
            fastproducerDispatcher.destroy();
         }
         if (fastProducerQueue != null) {
            fastProducerQueue.destroy();
         }
         if (advisoryListener != null) {
            advisoryListener.destroy();
         }
         if (advisoryDispatcher != null) {
            advisoryDispatcher.destroy();
         }
         if (advisoryQueue != null) {
            advisoryQueue.destroy();
         }
         if (cmTransport != null) {
            cmTransport.destroy();
         }
         if (rvdTransport != null) {
            rvdTransport.destroy();
         }
      }
   }

}
