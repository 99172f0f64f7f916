/*
 * Client-side handle to one web service: it holds where the WSDL comes from, the chosen service,
 * port and endpoint, and this client's own header processors, handlers, interceptors and
 * attributes. The lookup step resolves the WSDL into one SOAP port, loads stored configuration and
 * runs lookup listeners. It runs once per client; after it succeeds, the WSDL-related setters
 * throw, and getters that need resolved data trigger it themselves. Proxies and dynamic calls are
 * created only after lookup. startProcessing and endProcessing swap the thread's current call
 * context, client context and processing type around each call, using a CurrentSaver to restore
 * them. Async replies use a lazily created front end and one callback endpoint, published and
 * unpublished under a mutex.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.util.HierarchicalMap;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.WSDLPortInfo;
import com.garnetor.wasp.client.config.ServiceConfig;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.ixretia.wasp.admin.PackageRepositoryImpl;
import com.ixretia.wasp.async.AsyncCallbackService;
import com.ixretia.wasp.async.AsyncRuntimeManager;
import com.ixretia.wasp.client.BCAwareClientProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.SchemaException;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.rpc.WaspCall;
import org.ixretia.wasp.rpc.WaspCallFactory;
import org.ixretia.wasp.webservice.Attributes;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Handlers;
import org.ixretia.wasp.webservice.HeaderProcessors;
import org.ixretia.wasp.webservice.IListenerRepository;
import org.ixretia.wasp.webservice.Interceptors;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceClientListener;
import org.ixretia.wasp.webservice.ServiceEndpoint;

public class ServiceClientImpl extends ServiceClient {
    /**
     * Shared by all instances; used here only to log exceptions thrown by listeners during lookup.
     */
    private static final Category cat = Category.getCategory("com.ixretia.wasp.webservice.ServiceClientImpl");

    /**
     * Shared by all instances; both createCall variants build their calls through it after lookup.
     */
    private static WaspCallFactory callFactory = WaspCallFactory.newInstance();

    /**
     * Per-client debug category, built on first use by getDebugCategory from the service or WSDL
     * location.
     */
    private Category debugLog;

    /**
     * Interface that getProxy passes to createProxy; setInterface refuses to change it after
     * lookup.
     */
    private Class bcIface;
    private org.garnetor.config.Configurable configurable;
    private Attributes attributes;


    // definition
    private Definition definition;
    /**
     * WSDL location; lookup with WSDL needs either this or a Definition set through setWSDL.
     */
    private String definitionURL;
    /**
     * Acts as a filter on port names during lookup, where null matches any port; after lookup it
     * holds the chosen port's name.
     */
    private String definitionPortName;
    /**
     * Acts as a filter on service QNames during lookup, where null matches any service; after
     * lookup it holds the chosen service's name.
     */
    private QName definitionServiceName;
    /**
     * Endpoint address; when still null, lookup fills it from the chosen port's endpoint URI, so
     * an explicit value wins.
     */
    private String serviceURL;
    /**
     * Port chosen by lookup; stays null before lookup and when lookup ran without any WSDL source.
     */
    private SOAPPortInfo definitionPort;

    /**
     * Set only at the end of a successful lookup; it makes later lookups return at once and locks
     * the WSDL-related setters.
     */
    private boolean lookedup = false;

    // safety stop for recursive lookup
    private boolean lookingup = false;

    private static final String LOOKEDUP_MESSAGE = "It's not possible to change ServiceClient after lookup";
    private static final String ASYNC_ENDPOINT_MESSAGE = "AsyncTransport must be set before setting of asyncEndpointPath.";

    private ServiceClientContext context;

    /**
     * Per-thread CallContext, filled lazily by getCallContext; child threads get a copy through
     * InheritableThreadLocalCallontext.childValue.
     */
    private InheritableThreadLocal callContext;

    /**
     * -1 means not set; stored configuration supplies a value during lookup only while it is still
     * -1.
     */
    private int asyncTimeout = -1;
    private String asyncTransport;
    /**
     * True once setAsyncTransport has been called, even with null; it keeps stored configuration
     * from overriding the transport and stops setupPolicy from adding an input policy.
     */
    private boolean asyncTransportWasSet = false;
    private com.ixretia.wasp.async.AsyncCallbackService.Frontend asyncService;
    private com.ixretia.wasp.async.AsyncCallbackService asyncCallbackService;

    /**
     * -1 means not set; it is only stored and returned here.
     */
    private int connectionTimeout = -1;

    private Interceptors interceptors;
    private String interceptorsID;
    private HeaderProcessors headers;
    private Handlers handlers;
    private String handlersID;
    private String serializationID;
    private String faultSerializationID;
    /**
     * True by default; stored configuration turns it off only with an explicit false.
     */
    private boolean doMultirefs = true;

    /**
     * Guarded by its own monitor; add and remove wait while listenerReaders is above zero, so the
     * list is not changed while invokeListenersOnLookup iterates it outside the lock.
     */
    private List listeners = new ArrayList();
    private int listenerReaders = 0;

    private String encoding;
    private String encodingID;

    /**
     * Passed to the interceptors during lookup, before their postRegistrate call.
     */
    private EnvelopeCaching envelopeCache = new EnvelopeCaching();

    private String envelopePrefix;
    /**
     * TRUE by default; stored configuration replaces it only when it gives a non-null value.
     */
    private Boolean namespaceOptimization = Boolean.TRUE;

    private String asyncEndpointPath;
    /**
     * True once the path was set explicitly; publishAsyncEndpoint then keeps it instead of taking
     * the published endpoint's path, and unpublishAsyncEndpointDefaultPath leaves the endpoint
     * alone.
     */
    private boolean asyncEndpointPathWasSet = false;
    private ServiceEndpoint asyncServiceEndpoint;


    /**
     * Fetched from Context on the first setupPolicy call and kept for later calls.
     */
    private IPolicyManager policyManager = null;

    /**
     * Key under which startProcessing stores the thread's previous call context inside the new
     * one's data; endProcessing removes it.
     */
    public static final String OVERLAPPED_CALLCONTEXT_KEY = "wasp.client.overlappedCallContext";

    /**
     * Serializes publishAsyncEndpoint and unpublishAsyncEndpoint so the callback endpoint is
     * published at most once at a time.
     */
    private Object asyncEndpointMutex = new Object();

    public ServiceClientImpl(String wsdlLocation, Map contextData) {
        this(wsdlLocation, contextData, null);
    }

    public ServiceClientImpl(ServiceClient from) {
        this(null, null, from);
    }

    /**
     * Shared constructor: with a source client it copies that client's processing setup, otherwise
     * the pipelines are created lazily by their getters.
     */
    private ServiceClientImpl(String wsdlLocation, Map contextData, ServiceClient from) {
        definitionURL = wsdlLocation;
        // The context gets a back reference to this client; its data is the parent map for every
        // call context made later.
        context = new ServiceClientContextImpl(this);
        if (contextData != null) {
            // Entries are copied into the context's own data; a null map leaves it empty.
            context.getContextData().putAll(contextData);
        }
        callContext = new InheritableThreadLocalCallontext();
        if (from != null) {
            // Header processors, handlers, interceptors and attributes are cloned and cast to
            // these concrete classes, so the source must use them; the configurable is assigned as
            // the same object, not cloned.
            headers = (HeaderProcessors) ((com.ixretia.wasp.webservice.HeaderProcessorsImpl) from.getHeaderProcessors()).clone();
            handlers = (Handlers) ((com.ixretia.wasp.webservice.HandlersImpl) from.getHandlers()).clone();
            interceptors = (Interceptors) ((com.ixretia.wasp.webservice.ServiceClientInterceptorsImpl) from.getInterceptors()).clone();
            configurable = from.getConfigurable();
            attributes = (Attributes) ((com.ixretia.wasp.webservice.AttributesImpl) from.getAttributes()).clone();
        }
    }

    // configurable
    public org.garnetor.config.Configurable getConfigurable() {
        // Created on first use; lookup may later replace it with one carrying defaults from stored
        // configuration.
        if (configurable == null) {
            configurable = org.garnetor.config.Configurator.newRuntimeConfigurable();
        }
        return configurable;
    }

    public void setConfigurable(Configurable serviceClientConfig) {
        this.configurable = serviceClientConfig;
    }

    public Attributes getAttributes() {
        if (attributes == null) {
            attributes = new com.ixretia.wasp.webservice.AttributesImpl();
        }

        return attributes;
    }

    public Class getInterface() {
        return bcIface;
    }

    public void setInterface(Class iface) {
        if (lookedup) {
            throw new IllegalStateException(LOOKEDUP_MESSAGE);
        }
        bcIface = iface;
    }

    public ServiceClientContext getContext() {
        return context;
    }

    public String getAsyncTransport() {
        return asyncTransport;
    }

    public void setAsyncTransport(String asyncTransport) {
        this.asyncTransport = asyncTransport;
        asyncTransportWasSet = true;
    }

    public String getAsyncEndpointPath() {
        return asyncEndpointPath;
    }

    /**
     * Adds a leading slash when missing: "cb" becomes "/cb", "/cb" stays, "" becomes "/". The path
     * and its flag are stored before the transport check, so they remain even when the check
     * throws.
     */
    public void setAsyncEndpointPath(String path) {
        if (path.indexOf("/") != 0) {
            asyncEndpointPath = "/" + path;
        } else {
            asyncEndpointPath = path;
        }
        asyncEndpointPathWasSet = true;


        try {
            // The async transport must have been set first, because it is started before the
            // callback endpoint is published.
            if (!asyncTransportWasSet) {
                throw new IllegalStateException(ASYNC_ENDPOINT_MESSAGE);
            }

            com.ixretia.wasp.async.AsyncRuntimeManager.getInstance().startTransport(getAsyncTransport());
            // Publishes the callback endpoint without registering the transport and gives the
            // resulting service to the front end.
            getAsyncService().setAsyncService(publishAsyncEndpoint(false));
        } catch (PublishException e) {
            // Each checked failure is rethrown wrapped in an unchecked exception, since this
            // setter declares none.
            throw new RuntimeWrappedException(e);
        } catch (LookupException e) {
            throw new RuntimeWrappedException(e);
        } catch (org.garnetor.transport.TransportStartException e) {
            throw new RuntimeWrappedException(e);
        } catch (MalformedURLException e) {
            throw new RuntimeWrappedException(e);
        } catch (WaspInternalException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public int getAsyncTimeout() {
        return asyncTimeout;
    }

    public void setAsyncTimeout(int timeout) {
        asyncTimeout = timeout;
    }

    /**
     * Synchronized so that threads racing on the first call get the same front end.
     */
    public synchronized com.ixretia.wasp.async.AsyncCallbackService.Frontend getAsyncService() {
        if (asyncService == null) {
            asyncService = new com.ixretia.wasp.async.AsyncCallbackService.Frontend(this);
        }
        return asyncService;
    }

    public Interceptors getInterceptors() {
        if (interceptors == null) {
            interceptors = new ServiceClientInterceptorsImpl();
        }
        return interceptors;
    }

    /**
     * Holds the cloned interceptors ID that lookup assigns, so it is only valid afterwards.
     */
    public String getInterceptorsID() {
        if (!lookedup) {
            throw new IllegalStateException("Lookup was not done");
        }
        return interceptorsID;
    }

    public HeaderProcessors getHeaderProcessors() {
        if (headers == null) {
            headers = new ServiceClientHeaderProcessorsImpl();
        }
        return headers;
    }

    public Handlers getHandlers() {
        if (handlers == null) {
            handlers = new HandlersImpl();
        }
        return handlers;
    }

    /**
     * Holds the cloned handler chain ID that lookup assigns, so it is only valid afterwards.
     */
    public String getHandlersID() {
        if (!lookedup) {
            throw new IllegalStateException("Lookup was not done");
        }
        return handlersID;
    }

    public String getResource(String name) {
        ClassLoader cl = getClass().getClassLoader();
        // "/" means the configurable's reference location with a trailing slash; the field is read
        // directly, so before any configurable exists the result is null.
        if (name.equals("/")) {
            if (configurable != null) {
                return configurable.getReferenceLocation() + "/";
            } else {
                return null;
            }
        }
        // Any other name is resolved through this class's loader and returned as an external URL
        // string, or null when not found.
        java.net.URL url = cl.getResource(name);
        return url == null ? null : url.toExternalForm();
    }


    /**
     * Returns null when getResource finds nothing; "/" is opened as a local file path, other names
     * through their URL.
     */
    public InputStream getResourceAsStream(String name) throws IOException {
        String res = getResource(name);
        if (res == null) return null;
        if (!name.equals("/")) return new java.net.URL(res).openStream();
        return new FileInputStream(new File(res));
    }

    public Category getDebugCategory() {
        if (debugLog == null) {
            try {
                // The category name is "client." plus the endpoint path of the service URL, else
                // of the WSDL location, else plain "client"; a malformed URL also falls back to
                // "client".
                if (serviceURL != null) {
                    debugLog = Category.getCategory("client." + new Endpoint(serviceURL).getPath());
                } else if (definitionURL != null) {
                    debugLog = Category.getCategory("client." + new Endpoint(definitionURL).getPath());
                } else {
                    debugLog = Category.getCategory("client");
                }
            } catch (MalformedURLException x) {
                debugLog = Category.getCategory("client");
            }
            // Level and user events are set once, when the category is first created.
            debugLog.setInstanceDebugLevel(3);
            debugLog.setFireUserEvent(true);
        }
        return debugLog;
    }

    public void log(String msg) {
        getDebugCategory().info(msg);
    }

    public void log(String msg, Throwable t) {
        getDebugCategory().error(msg, t);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public CallContext getCallContext() {
        // The first call on a thread creates a call context over the client context's data and
        // stores it for that thread; later calls on the thread return the same object.
        CallContext currentCC = (CallContext) callContext.get();

        if (currentCC == null) {
            currentCC = new CallContextImpl(context.getContextData());
            callContext.set(currentCC);
        }

        return currentCC;
    }

    public String getWSDLLocation() {
        return definitionURL;
    }

    public void setWSDLLocation(String location) {
        if (lookedup) {
            throw new IllegalStateException(LOOKEDUP_MESSAGE);
        }
        this.definitionURL = location;
    }

    public Definition getWSDL() throws LookupException {
        // Full lookup, so an unresolved WSDL raises LookupException here.
        lookup(true);
        return definition;
    }

    public synchronized void setWSDL(Definition wsdl) {
        if (lookedup) {
            throw new IllegalStateException(LOOKEDUP_MESSAGE);
        }
        this.definition = wsdl;
    }

    public String getServiceURL() throws LookupException {
        // Lookup without WSDL, which succeeds when only the service URL is known.
        lookup(false);
        return serviceURL;
    }

    public synchronized void setServiceURL(String url) {
        // Not locked after lookup; lookup itself uses it to store the port's endpoint.
        this.serviceURL = url;
    }

    public SOAPPortInfo getPortInfo() {
        // Does not trigger lookup, so it is null until a lookup with a WSDL source has succeeded.
        return definitionPort;
    }

    public String getWSDLPortName() throws LookupException {
        lookup(true);
        return definitionPortName;
    }

    public synchronized void setWSDLPortName(String wsdlPortName) {
        if (lookedup) {
            throw new IllegalStateException(LOOKEDUP_MESSAGE);
        }
        this.definitionPortName = wsdlPortName;
    }

    public QName getWSDLServiceName() throws LookupException {
        lookup(true);
        return definitionServiceName;
    }

    public synchronized void setWSDLServiceName(QName wsdlServiceName) {
        if (lookedup) {
            throw new IllegalStateException(LOOKEDUP_MESSAGE);
        }
        this.definitionServiceName = wsdlServiceName;
    }

    public Object getProxy() {
        try {
            // Uses the interface set through setInterface and rethrows lookup failures unchecked.
            return createProxy(bcIface);
        } catch (LookupException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Object createProxy(Class bcInterface) throws LookupException {
        // Lookup runs first, so the proxy handler sees a resolved port and processing IDs.
        lookup(true);
        ClassLoader loader = bcInterface.getClassLoader();
        // A class from the bootstrap loader reports null, so this class's loader is used instead.
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        // The proxy implements the business interface and Remote, and routes every method to a
        // BCAwareClientProxy bound to this client.
        return Proxy.newProxyInstance(loader, new Class[]{bcInterface, Remote.class}, new BCAwareClientProxy(this, bcInterface));
    }

    public WaspCall createCall(String name) throws LookupException {
        lookup(true);
        // The operation name is placed in the namespace of the service name resolved by lookup.
        return callFactory.createWaspCall(this, new QName(definitionServiceName.getNamespaceURI(), name));
    }

    public WaspCall createCall() throws LookupException {
        lookup(true);
        return callFactory.createWaspCall(this);
    }

    public void addListener(ServiceClientListener listener) {
        synchronized (listeners) {
            // Waits until no invokeListenersOnLookup is iterating; notifyAll at the end of that
            // method wakes it.
            while (listenerReaders > 0) {
                try {
                    listeners.wait();
                } catch (Exception ignore) {
                }
            }
            listeners.add(listener);
        }
    }

    public void removeListener(ServiceClientListener listener) {
        synchronized (listeners) {
            // Same wait as addListener, so removal never happens during an iteration.
            while (listenerReaders > 0) {
                try {
                    listeners.wait();
                } catch (Exception ignore) {
                }
            }
            listeners.remove(listener);
        }
    }

    public void invokeListenersOnLookup() throws LookupException {
        try {
            synchronized (listeners) {
                // Counts this iteration as a reader so add and remove block until it ends.
                listenerReaders++;
            }

            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                ServiceClientListener listener = (ServiceClientListener) i.next();
                try {
                    // A LookupException from a listener ends the loop and propagates; the
                    // remaining listeners are not called.
                    listener.onLookup(this);
                } catch (LookupException x) {
                    // LookupExceptions thrown by the listeners' onLookup() callbacks are passed on
                    throw x;
                } catch (Exception x) {
                    // Any other exception is logged and the loop goes on with the next listener.
                    cat.error("Exception during invoking of listener", x);
                }
            }
        } finally {
            synchronized (listeners) {
                // Runs on success and failure alike, so waiting writers are always released.
                listenerReaders--;
                listeners.notifyAll();
            }
        }
    }

    public String getSerializationID() {
        return serializationID;
    }

    public String getFaultSerializationID() {
        return faultSerializationID;
    }

    /**
     * Synchronized, and the lookingup flag stops re-entry from the same thread, such as a listener
     * calling getWSDL during lookup. Once any call succeeds, later calls return at once whatever
     * the wsdl argument. Without a WSDL source, a lookup with wsdl false needs only the service
     * URL and skips port resolution.
     */
    public synchronized void lookup(boolean wsdl) throws LookupException {
        if (lookedup) return;

        // it's a safety stop for recursive lookups
        if (lookingup) return;

        lookingup = true;

        try {
            // check lookup auxiliary fields
            if (definitionURL == null && definition == null) {
                // if both WSDL location and WSDL definition were not specified
                if (wsdl) {
                    // WSDL location or definition is needed, can't lookup services
                    throw new LookupException("Either WSDL location or WSDL definition must be specified");
                } else {
                    // the program tries to get the service endpoint location (without WSDL)
                    if (serviceURL == null) {
                        // Without WSDL and without an explicit endpoint there is nothing to call.
                        throw new LookupException("Service location wasn't specified");
                    }
                }
            } else {
                // try to resolve WSDL definition
                SOAPServiceInfo[] serviceInfos;

                // get service infos
                if (definition == null) {
                    // get definition from location if we have no it
                    try {
                        // Service infos are read through the cache using this thread's call
                        // context data; any failure becomes a LookupException naming the location.
                        serviceInfos = SOAPServiceInfoCache.getServiceInfos(definitionURL,
                                                                            getCallContext().getContextData());
                    } catch (Exception e) {
                        throw new LookupException("Error obtaining WSDL definition from " + definitionURL, e);
                    }

                } else {
                    // make service infos from definition if we have no it
                    try {
                        // A Definition set through setWSDL is turned into service infos; only
                        // schema errors are caught here.
                        serviceInfos = SOAPServiceInfoCache.getServices(definition,
                                                                        getCallContext().getContextData());
                    } catch (SchemaException e) {
                        // if we fails with service infos preparation
                        throw new LookupException("Error processing of specified WSDL definition", e);
                    }
                }

                // if we have no one service in retrieved WSDL definition
                if (serviceInfos == null || serviceInfos.length == 0) {
                    // The message names the location only when one was given.
                    if (definitionURL != null) {
                        throw new LookupException("No service found in WSDL definition " + definitionURL);
                    } else {
                        throw new LookupException("No service found in WSDL definition");
                    }
                }

                // The stored definition becomes the first service info's definition, also when it
                // was loaded from the location.
                definition = serviceInfos[0].getDefinition();

                // find port corresponding service and port names
                ArrayList ports = new ArrayList();
                // Collects every port of every matching service; null names match all. For
                // example, with no service name and port name "P", each service's port named "P"
                // is collected.
                for (int i = 0; i < serviceInfos.length; i++) {
                    if (definitionServiceName == null || definitionServiceName.equals(serviceInfos[i].getServiceQName())) {
                        SOAPPortInfo[] prts = serviceInfos[i].getPortInfos();
                        for (int j = 0; j < prts.length; j++) {
                            if (definitionPortName == null || definitionPortName.equals(prts[j].getPortName())) {
                                ports.add(prts[j]);
                            }
                        }
                    }
                }
                // Protocol the caller asked for through call context data, or null for no
                // preference.
                String ccProtocol = (String) getCallContext().getContextData().get("wasp.xml.protocol");

                // we have to fail if no port was found
                if (ports.size() == 0) {
                    throw new LookupException("No suitable port found in WSDL definition " + definition.getDocumentBaseURI());
                }

                // if we found only one protocol then we have no other choice to select this port/protocol
                if (ports.size() == 1) {
                    // With exactly one candidate, its protocol must be known and must equal any
                    // protocol requested in the call context.
                    String protocol = ((SOAPPortInfo) ports.get(0)).getProtocol();

                    // are we able to handle unknown protocol?
                    if (protocol == null) {
                        throw new LookupException("WSDL definition " + definition.getDocumentBaseURI() + " contains only one port for unknown protocol");
                    }

                    // if we have set a call context protocol then we have check the protocols
                    if (ccProtocol != null && !ccProtocol.equals(protocol)) {
                        throw new LookupException("There is set " + ccProtocol + " protocol in CallContext but " +
                                "WSDL definition " + definition.getDocumentBaseURI() + " contains only one port for " + protocol + " protocol");
                    }

                    definitionPort = (SOAPPortInfo) ports.get(0);

                } else {
                    // found more suitable ports/protocols

                    // get all ports by their protocols
                    Map protocol2port = new HashMap(ports.size());
                    // Maps protocol to port; ports with a null protocol are skipped, and two
                    // candidates with the same protocol make the choice ambiguous, so lookup
                    // fails.
                    Iterator i = ports.iterator();

                    while (i.hasNext()) {
                        SOAPPortInfo port = (SOAPPortInfo) i.next();
                        String protocol = port.getProtocol();
                        if (protocol != null) {
                            SOAPPortInfo p = (SOAPPortInfo) protocol2port.get(protocol);
                            if (p != null) {
                                throw new LookupException("There are more suitable ports found in WSDL definition " + definition.getDocumentBaseURI() + " - please, specify one port on the ServiceClient");
                            }

                            protocol2port.put(protocol, port);
                        }
                    }

                    // With no requested protocol, the first default protocol with a port wins:
                    // defaults [A, B] and ports for B and C choose B's port. When none matches,
                    // the loop leaves the port null and the next check fails.
                    if (ccProtocol == null) {
                        // if user doesn't have set a protocol for the call then we have to use default ones

                        IWasp wasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
                        String[] protocols = wasp.getDefaultXMLProtocols();
                        for (int p = 0; p < protocols.length; p++) {
                            definitionPort = (SOAPPortInfo) protocol2port.get(protocols[p]);
                            if (definitionPort != null) break;
                        }

                        if (definitionPort == null) {
                            throw new LookupException("There is no port found in WSDL definition " + definition.getDocumentBaseURI() + " for default protocols " + Arrays.asList(protocols));
                        }

                    } else {
                        // user really want to use specified protocol
                        definitionPort = (SOAPPortInfo) protocol2port.get(ccProtocol);

                        // A requested protocol with no port among the candidates fails lookup
                        // instead of falling back to the defaults.
                        if (definitionPort == null) {
                            throw new LookupException("There is set " + ccProtocol + " protocol in CallContext but " +
                                    "WSDL definition " + definition.getDocumentBaseURI() + " doesn't contain any port for this protocol");
                        }
                    }
                }

                // Both filters are replaced by the chosen port's actual names, which the
                // configuration lookup and createCall rely on.
                definitionServiceName = definitionPort.getServiceInfo().getServiceQName();
                definitionPortName = definitionPort.getPortName();

                // An explicitly set service URL takes precedence over the port's endpoint address.
                if (serviceURL == null) {
                    setServiceURL(definitionPort.getEndpointURI());
                }

                // Fails when the port has no endpoint address and none was set.
                if (serviceURL == null) {
                    throw new LookupException("Service location wasn't found for port " + definitionPortName + " in WSDL definition " + definition.getDocumentBaseURI());
                }
            }


            // Must follow port resolution, since it keys stored configuration on the resolved
            // names and URL and assigns all processing IDs used below.
            SerializationRepositoryImpl srepo = loadPersistentConfiguration();

            // The cloned IDs are published into the client context data, which call contexts use
            // as their parent.
            context.getContextData().put("core.processing.interceptors_id", interceptorsID);
            context.getContextData().put("core.handler.processing.id", handlersID);

            ((HeaderProcessorsImpl) getHeaderProcessors()).postRegistrate(handlersID);

            // The envelope cache is attached before the interceptors register against their ID.
            InterceptorsImpl interceptors = (InterceptorsImpl) getInterceptors();
            interceptors.setEnvelopeCache(envelopeCache);
            interceptors.postRegistrate(interceptorsID);

            ((HandlersImpl) getHandlers()).setProcessingID(handlersID);

            RegistryImpl registry = (RegistryImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
            // Registry-wide client listeners run before this client's own listeners, including any
            // added from stored configuration.
            registry.invokeServiceClientListenersOnLookup(this);
            invokeListenersOnLookup();

            // Set only after every listener returned, so a failure anywhere above leaves the
            // client unresolved and its setters usable.
            lookedup = true;

            // Registers cleanup for this client: its handlers, interceptors, port infos kept under
            // its serialization ID, and its cloned serialization IDs. The port info is null when
            // lookup ran without WSDL.
            FinalizationSupport.Finalizable[] finalizables = new FinalizationSupport.Finalizable[]{
                    (HandlersImpl) handlers,
                    interceptors,
                    new WSDLPortInfoCleaner((WSDLPortInfo) getPortInfo(), getSerializationID()),
                    new SerializationIdFinalization(serializationID, faultSerializationID, srepo),
            };

            FinalizationSupport.addReference(this, finalizables);
        } finally {
            // Cleared on success and failure, so a failed lookup can be retried.
            lookingup = false;
        }
    }

    /**
     * Removes the port infos registered for the serialization ID on finalization.
     */
    static private class WSDLPortInfoCleaner implements FinalizationSupport.Finalizable {

        WSDLPortInfo portInfo;
        String serializationID;

        public WSDLPortInfoCleaner(WSDLPortInfo portInfo, String serializationID) {
            this.portInfo = portInfo;
            this.serializationID = serializationID;
        }

        /**
         * A null port info, as after lookup without WSDL, leaves nothing to remove.
         */
        public synchronized void onFinalize() {
            if (portInfo != null) {
                portInfo.removeInfos(serializationID);
            }
        }
    }

    /**
     * Removes this client's cloned serialization and fault serialization IDs from the repository
     * on finalization.
     */
    static private class SerializationIdFinalization implements FinalizationSupport.Finalizable {
        private String serializationId;
        private String faultSerializationId;
        /**
         * Weak, so this holder does not keep the repository reachable; if it has been collected,
         * nothing is removed.
         */
        private WeakReference srepoWeakRef;

        public SerializationIdFinalization(String serializationId, String faultSerializationId, SerializationRepositoryImpl srepo) {
            super();
            this.serializationId = serializationId;
            this.faultSerializationId = faultSerializationId;
            this.srepoWeakRef = new WeakReference(srepo);
        }

        public void onFinalize() {
            // Both IDs are removed only when the serialization ID is non-null.
            if (serializationId != null) {
                SerializationRepositoryImpl srepo = (SerializationRepositoryImpl) srepoWeakRef.get();
                if (srepo != null) {
                    srepo.removeSerializationID(serializationId);
                    srepo.removeFaultSerializationID(faultSerializationId);
                }
            }
        }
    }

    /**
     * Picks stored configuration, clones processing IDs from it or from package defaults, and
     * returns the serialization repository for later cleanup.
     */
    private SerializationRepositoryImpl loadPersistentConfiguration()
            throws LookupException {

        Configurable config = null;
        // Configuration by service type comes first, keyed "namespace:port": namespace "urn:calc"
        // with port "CalcPort" gives "urn:calc:CalcPort". Configuration keyed by service URL is
        // the fallback.
        if (definitionPortName != null) {
            config = org.garnetor.config.Configurator.getConfigurable("ServiceTypeConfig",
                                                                   definitionServiceName.getNamespaceURI()
                                                                   + ":" + definitionPortName);
        }
        if (config == null && serviceURL != null) {
            config = org.garnetor.config.Configurator.getConfigurable("ServiceConfig",
                                                                   serviceURL);
        }

        PackageRepositoryImpl pckgRepo = (PackageRepositoryImpl) Context.getInstance(
                "org.ixretia.wasp.admin.PackageRepository");
        InterceptorRepositoryImpl iRepo = (InterceptorRepositoryImpl) Context.getInstance(
                "com.garnetor.wasp.interceptor.InterceptorRepository");
        HandlerRepository hRepo = (HandlerRepository) Context.getInstance(
                "wasp.core.jaxrpc_handler_repository");
        SerializationRepositoryImpl sRepo = (SerializationRepositoryImpl) Context.getInstance(
                "org.garnetor.wasp.serialization.SerializationRepository");
        IListenerRepository lRepo = (IListenerRepository) Context.getInstance(
                "org.ixretia.wasp.webservice.ListenerRepository");

        // Without stored configuration, every ID is cloned from the package defaults and multirefs
        // are enabled.
        if (config == null) {
            // default configuration
            String defaultInterceptorsID =
                    pckgRepo.getDefaultTransportInterceptorsID();
            // Each lookup clones its own interceptor, handler and serialization IDs, and these are
            // the IDs that finalization later releases.
            interceptorsID =
                    iRepo.cloneInterceptorsID(
                            defaultInterceptorsID, "clientTransportInterceptors");

            String defaultHandlersID = pckgRepo.getDefaultHandlersID();
            handlersID = hRepo.cloneHandlerChain(defaultHandlersID);

            String defaultSerialiazationID =
                    pckgRepo.getDefaultSerializationID();
            serializationID = sRepo.cloneSerializationID(defaultSerialiazationID);

            String defaultFaultSerialiazationID =
                    pckgRepo.getDefaultFaultSerializationID();
            faultSerializationID = sRepo.cloneFaultSerializationID(defaultFaultSerialiazationID);

            doMultirefs = true;

        } else {
            // custom configuration - specified config
            ServiceConfig cfg = (ServiceConfig) config.narrow(ServiceConfig.class);

            this.encoding = cfg.getEncoding();
            this.encodingID = cfg.getEncodingId();

            // if multiref wasn't set or was set to true or wrong value
            Boolean configuredMultirefs = cfg.isMultirefs();
            // Only an explicit false disables multirefs; null or true enable them.
            if (configuredMultirefs != null && !configuredMultirefs.booleanValue()) {
                doMultirefs = false;
            } else {
                doMultirefs = true;
            }

            interceptorsID =
                    iRepo.cloneInterceptorsID(
                            cfg.getTransportInterceptors(), "clientTransportInterceptors");
            handlersID = hRepo.cloneHandlerChain(cfg.getHandlers());
            serializationID = sRepo.cloneSerializationID(cfg.getSerialization());
            faultSerializationID = sRepo.cloneFaultSerializationID(cfg.getFaultSerialization());

            // first look if AsyncTransport attribute was set,
            // only in cases it wasn't set then use it from config
            if (!asyncTransportWasSet) {
                asyncTransport = cfg.getAsyncProtocol();
            }

            // The configured timeout applies only while none was set, and only when the
            // configuration gives one.
            if (asyncTimeout == -1) {
                if (cfg.getAsyncTimeout() != null) {
                    asyncTimeout = cfg.getAsyncTimeout().intValue();
                }
            }

            try {
                // Attribute parse failures abort lookup with the configuration's name in the
                // message.
                AttributesHelper.parseAttributes(
                        config, getClass().getClassLoader(), getAttributes());
            } catch (Exception e) {
                throw new LookupException(
                        "Exception during parsing attributes of service client " + config.getName(), e);
            }

            // Listeners named in configuration are added now, so the same lookup calls them; an
            // unknown reference aborts lookup.
            ServiceConfig.Listener[] listeners = cfg.getListeners();
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    ServiceConfig.Listener listener = listeners[i];
                    String refName = listener.getRef();

                    ServiceClientListener clientListener =
                            lRepo.getServiceClientListener(refName);
                    if (clientListener != null) {
                        addListener(clientListener);
                    } else {
                        throw new LookupException("Cannot add listener: " +
                                                  refName + " for service client. " +
                                                  "Listener doesn't exist.");
                    }
                }
            }

            // The configured prefix replaces any prefix set earlier through setEnvelopePrefix; an
            // absent one keeps it.
            ServiceConfig.EnvelopePrefix envelopePrefix = cfg.getEnvelopePrefix();
            if (envelopePrefix != null) {
                this.envelopePrefix = envelopePrefix.getValue();
            }

            Boolean configValue = cfg.getNamespaceOptimization();
            if (configValue != null) {
                namespaceOptimization = configValue;
            }

            // fill in configurables
            configurable = Configurator.setDefaultsOnConfigurable(getConfigurable(), config);
        }

        // Returned even when the defaults were used, so finalization can release the cloned IDs.
        return sRepo;
    }

    /**
     * Simple storage for current.
     */
    public static class CurrentSaver {
        /**
         * Holds a thread's call context, client context and processing type, so they can be put
         * back later.
         */
        public CallContext callContext;
        public ServiceClientContext scContext;
        public int processingType;

        public CurrentSaver(CallContext cc, ServiceClientContext scContext, int pt) {
            this.callContext = cc;
            this.scContext = scContext;
            this.processingType = pt;
        }
    }

    /**
     * Builds a saver whose call context carries a clone of this thread's call data, over the
     * client context data, with processing type 1; the thread's current values are not changed.
     */
    public CurrentSaver cloneCurrentSaver() {
        CallContextImpl newCallContext = new CallContextImpl(context.getContextData());
        newCallContext.setContextData((Map) ((HierarchicalMap) getCallContext().getContextData()).clone());
        return new CurrentSaver(newCallContext, getContext(), 1);
    }

    /**
     * Setup of Policy
     */
    public void setupPolicy(Map currentMap) {
        // create a test EndpointReference

        QName portType = null;
        // Before a port is chosen the port type stays null, and the endpoint reference then
        // carries whatever names are known.
        if (definitionPort != null) {
            portType = definitionPort.getPortTypeQName();
        }

        EndpointReference er = new EndpointReference(serviceURL,
                                                     portType,
                                                     definitionServiceName,
                                                     definitionPortName);

        // if the PM is not retrieved yet, get it
        if (policyManager == null) {
            // Looked up once and kept for later calls.
            policyManager =
                    (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
        }

        // save the effective policy into the context
        // so it can be used later by the policy processors

        currentMap.put("policy.output",
                       policyManager.getEffectivePolicy(er));

        // Input policies are set up too when no async transport was set explicitly.
        if (!asyncTransportWasSet) {
            // The input policy is computed from the same endpoint reference as the output policy.
            currentMap.put("policy.input",
                           policyManager.getEffectivePolicy(er));
        }
    }

    /**
     * Saves the thread's current values, begins a call on this thread's call context, adds
     * policies and the port protocol, then installs this client's values. The returned saver must
     * be passed to endProcessing on the same thread to restore them.
     */
    public CurrentSaver startProcessing() {
        CurrentImpl current = (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
        CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();

        CurrentSaver oldOne =
                new CurrentSaver(threadLocals.callContext,
                                 threadLocals.serviceClientContext,
                                 threadLocals.processingType);

        CallContextImpl cc = (CallContextImpl) getCallContext();
        cc.beginCall();
        setupPolicy(cc.getContextData());

        // set up wasp xml-protocol for this service client
        if (definitionPort != null) {
            // The chosen port's protocol replaces any protocol value already in the call data.
            cc.getContextData().put("wasp.xml.protocol", definitionPort.getProtocol());
        }

        threadLocals.callContext = cc;
        threadLocals.serviceClientContext = getContext();
        threadLocals.processingType = 1;
        // The previous call context, possibly null, stays reachable from inside the new call.
        threadLocals.callContext.getContextData().put(OVERLAPPED_CALLCONTEXT_KEY, oldOne.callContext);

        return oldOne;
    }

    /**
     * Undoes startProcessing: drops the saved-context key, ends the call, then restores the three
     * values from the saver.
     */
    public void endProcessing(CurrentSaver oldCurrent) {
        CurrentImpl current = (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
        CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();

        // Relies on the thread's call context still being the one startProcessing installed.
        threadLocals.callContext.getContextData().remove(OVERLAPPED_CALLCONTEXT_KEY);
        ((CallContextImpl) getCallContext()).endCall();

        threadLocals.callContext = oldCurrent.callContext;
        threadLocals.serviceClientContext = oldCurrent.scContext;
        threadLocals.processingType = oldCurrent.processingType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getEncodingID() {
        return encodingID;
    }

    public EnvelopeCaching getEnvelopeCache() {
        return envelopeCache;
    }

    public String getEnvelopePrefix() {
        return envelopePrefix;
    }

    public void setEnvelopePrefix(String prefix) {
        this.envelopePrefix = prefix;
    }

    public Boolean getNamespaceOptimization() {
        return namespaceOptimization;
    }

    public void setNamespaceOptimization(Boolean namespaceOptimization) {
        this.namespaceOptimization = namespaceOptimization;
    }

    public boolean isMultirefs() {
        return doMultirefs;
    }

    private class InheritableThreadLocalCallontext
            extends InheritableThreadLocal {

        /**
         * A new thread gets its own call context over the client context data, holding a clone of
         * the parent thread's call data, so later changes in either thread do not reach the
         * other's map.
         */
        protected Object childValue(Object parentValue) {
            CallContextImpl cc = new CallContextImpl(getContext().getContextData());
            cc.setContextData(
                    (Map) ((HierarchicalMap) ((CallContext) parentValue).getContextData()).clone());
            return cc;
        }
    }

    /**
     * Under the mutex, the callback service is created and published only while no endpoint
     * exists; later calls return the same service.
     */
    public final AsyncCallbackService publishAsyncEndpoint(boolean registerTransport) throws
            PublishException,
            LookupException,
            org.garnetor.transport.TransportStartException,
            MalformedURLException,
            WaspInternalException {
        synchronized (asyncEndpointMutex) {
            if (asyncServiceEndpoint == null) {

                // create async callback service
                asyncCallbackService = new AsyncCallbackService(getAsyncService());

                AsyncRuntimeManager asyncRuntime = AsyncRuntimeManager.getInstance();
                asyncServiceEndpoint = asyncRuntime.publishAsyncService(
                        asyncCallbackService, this, asyncEndpointPath,
                        registerTransport);

                // the endpoint path is taken from the published endpoint
                // unless it was set explicitly
                if (!asyncEndpointPathWasSet) {
                    // Without an explicit path, the path is taken from the published endpoint.
                    asyncEndpointPath = asyncServiceEndpoint.getPath();
                }
            }

            return asyncCallbackService;
        }
    }

    /**
     * Unpublishes only when the path was not set explicitly, and reports whether it did.
     */
    public final boolean unpublishAsyncEndpointDefaultPath() throws PublishException {
        if (!asyncEndpointPathWasSet) {
            unpublishAsyncEndpoint();

            return true;
        }

        return false;
    }

    public final void unpublishAsyncEndpoint() throws PublishException {
        synchronized (asyncEndpointMutex) {
            if (asyncServiceEndpoint != null) {
                AsyncRuntimeManager asyncRuntime = AsyncRuntimeManager.getInstance();
                asyncRuntime.unpublishService(asyncCallbackService, this);
                // Clearing the endpoint lets the next publishAsyncEndpoint create and publish a
                // new callback service.
                asyncServiceEndpoint = null;
            }
        }
    }
}
