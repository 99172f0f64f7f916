/*
 * Routes incoming transport requests to published web services and manages the lifecycle of those
 * services. Bindings come from configuration or are registered at run time, and each becomes a
 * ServiceConnector filed by path in exact, leading-star and trailing-star maps for POST, with
 * parallel GET maps for raw services; a newer version takes the head of a path and older ones wait
 * behind it. Each request finds its connector, counts itself on the ServiceInstanceImpl while it
 * runs, and moves the instance between numeric states that waitForState, enable, disable and
 * destroy observe. WSDL for a connector comes from a chain of ServiceManagerListener objects,
 * guarded by a reader counter, and is cached per endpoint and flag pair. load must run before
 * init, init installs the connection handler last, and a timer task expires stateful instances
 * while the manager is not stopped.
 */
package com.ixretia.wasp;

import com.garnetor.debug.Category;
import com.garnetor.soap.UnsupportedMediaTypeException;
import com.garnetor.transport.RelativeUriResolver;
import com.garnetor.util.IdentityHashMap;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.ModuleRepository;
import com.garnetor.wasp.ProtocolRepositoryImpl;
import com.garnetor.wasp.classloader.ContextClassLoaderHelper;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.server.AdaptorTemplate;
import com.garnetor.wasp.server.CallMediator;
import com.garnetor.wasp.server.DisabledServiceException;
import com.garnetor.wasp.server.Dispatcher;
import com.garnetor.wasp.server.ServiceConnector;
import com.garnetor.wasp.server.ServiceManager;
import com.garnetor.wasp.server.ServiceRegistry;
import com.garnetor.wasp.server.WSContextImpl;
import com.garnetor.wasp.server.WebServiceContextImpl;
import com.garnetor.wasp.server.config.AdaptorTemplateConfig;
import com.garnetor.wasp.server.config.CallMediatorConfig;
import com.garnetor.wasp.server.config.GetServiceBindingConfig;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.server.config.ServiceInstanceConfig;
import com.garnetor.wasp.server.config.ServiceManagerConfig;
import com.garnetor.wasp.server.config.ServiceMediatorConfig;
import com.garnetor.wasp.server.config.WSDLConfig;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;
import com.ixretia.wasp.webservice.AttributesHelper;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.InstanceNameGenerator;
import com.ixretia.wasp.webservice.ListenerRepositoryImpl;
import com.ixretia.wasp.webservice.PersistentConfigurationImpl;
import com.ixretia.wasp.webservice.RegistryImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.config.EndpointCreationListener;
import org.garnetor.wasp.server.InvalidEndpointPathException;
import org.garnetor.wasp.server.InvalidStateTransitionException;
import org.garnetor.wasp.server.ServiceInstanceNotFoundException;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.TimeoutExpiredException;
import org.garnetor.wasp.server.WSContext;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.garnetor.webservice.server.Startable;
import org.garnetor.webservice.server.WebServiceContext;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.IServiceManager;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.ServiceManagerListener;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceEndpointListener;
import org.ixretia.wasp.webservice.ServiceInstance;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Registered in load under the dispatcher and registry initial-reference names, so transport
 * handlers, the registry API and state queries all reach this one object and share its maps.
 */
public class ServiceManagerImpl implements Startable, Dispatcher, Module, IServiceManager {
    protected final static Category cat = Category.getCategory("com.ixretia.wasp.ServiceManagerImpl");

    /**
     * Root configurable;
     */
    private ServiceManagerConfig config;

    /**
     * Service Connectors map
     * Map[ServicePath -> ServiceConnector]
     */
    protected Map connectors = new HashMap(47, 0.75f);
    /**
     * Wildcard Service Connectors map - ends by '*'
     * Map[ServicePrefix -> ServiceConnector]
     */
    protected Map wildConnectorsE = new HashMap(13);
    /**
     * Wildcard Service Connectors map - starts by '*'
     * Map[ServicePostfix -> ServiceConnector]
     */
    protected Map wildConnectorsB = new HashMap(13);

    /**
     * Connectors map for GET requests
     * Map[ServicePath -> ServiceConnector]
     */
    protected Map getConnectors = new HashMap(13, 0.75f);
    /**
     * Wildcard Service Connectors map for GET reqests - ends by '*'
     * Map[ServicePrefix -> ServiceConnector]
     */
    protected Map wildGetConnectorsE = new HashMap(13);
    /**
     * Wildcard Service Connectors map for GET requests - starts by '*'
     * Map[ServicePostfix -> ServiceConnector]
     */
    protected Map wildGetConnectorsB = new HashMap(13);

    /**
     * Cache for generated service definitions
     * [DefinitionCacheItem -> Definition]
     */
    protected Map definitions = Collections.synchronizedMap(new HashMap());

    /**
     * Default time to live for stateful webservice instance
     */
    private long defaultTTL = -1L;

    /**
     * AdaptorsTemplates map
     * Map[adaptorName, AdaptorTemplate]
     */
    private Map adaptors = new HashMap(11, 0.75f);
    /**
     * Service instances map
     * Map[name, Service instences]
     */
    protected Map serviceInstances = new HashMap(47, 0.75f);
    /**
     * ServiceMediators map
     * Map[name, ServiceMediator]
     */
    private Map serviceMediators = new HashMap(11, 0.75f);
    /**
     * true - publisher stopped, refuse requests
     */
    private boolean stopped = false;
    /**
     * true until the module is loaded
     */
    private boolean destroyed = true;

    /**
     * Call mediators.
     */
    private CallMediator[] callMediators;

    /**
     * ThreadLocal holding fault generated flag
     */
    public static ThreadLocal faultGenerated = new InheritableThreadLocal();

    /**
     * Static, so endpoint-creation listeners are shared by every manager in the JVM; registration
     * locks the list, and invokeServiceCreationListeners reads it by index.
     */
    private static List serviceCreationListeners = new LinkedList();
    /**
     * Listeners consulted first by both invoke methods. Its monitor also guards the end list and
     * the reader counter below, so every change to any of the three goes through this one lock.
     */
    private List serviceManagerListeners = new LinkedList();
    /**
     * Listeners added with end set; only invokeListenersOnGenerateWSDL visits them, after the main
     * list, so they see the WSDL that the earlier listeners produced.
     */
    private List serviceManagerListenersEnd = new LinkedList();
    /**
     * Number of threads iterating the listener lists right now. Writers wait while it is above
     * zero. Readers decrement it and call notifyAll in finally, so an exception thrown by a
     * listener cannot leave writers blocked.
     */
    private int serviceManagerListenerReaders;

    /**
     * Initial-reference names that load registers as fresh InheritableThreadLocal objects, unless
     * the name is already registered. A value set in a request thread is therefore inherited by
     * threads that the request thread starts.
     */
    private static String[] threadlocals = new String[]{
        "threadlocal:WSContext",
        "threadlocal:WebServiceContext",
        "threadlocal:CallContext",
        "org.ixretia.wasp.webservice.CallContext",
        "threadlocal:ServletData",
    };

    /**
     * Adds to the main list, which runs ahead of every listener registered with end set.
     */
    public void addServiceManagerListener(ServiceManagerListener sml) {
        addServiceManagerListener(sml, false);
    }

    /**
     * @param end if set, listener will be called after system listeners
     *             ie. class based impl listener, wsdl from file listener...
     * 
     */
    public void addServiceManagerListener(ServiceManagerListener listener, boolean end) {
        // The writer holds the monitor while it waits, and wait releases that monitor so readers
        // can finish and decrement the count; no list changes while any reader is iterating.
        synchronized (serviceManagerListeners) {
            boolean interrupted = false;
            while (serviceManagerListenerReaders > 0) {
                try {
                    serviceManagerListeners.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // An interrupt during the wait does not abandon the add; it is remembered and the
            // thread's interrupt flag is set again afterwards, so the caller still sees it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            if (end) {
                serviceManagerListenersEnd.add(listener);
            } else {
                serviceManagerListeners.add(listener);
            }
        }
    }

    public void removeServiceManagerListener(ServiceManagerListener sml) {
        synchronized (serviceManagerListeners) {
            boolean interrupted = false;
            while (serviceManagerListenerReaders > 0) {
                try {
                    serviceManagerListeners.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            // The main list is searched first, so a listener added to both lists loses only its
            // main-list entry per call.
            if (serviceManagerListeners.contains(sml)) {
                serviceManagerListeners.remove(sml);
            } else if (serviceManagerListenersEnd.contains(sml)) {
                serviceManagerListenersEnd.remove(sml);
            }
        }
    }

    /**
     * Asks the main-list listeners, in registration order, for an implementation of name and
     * returns the first non-null result; the end list takes no part. With
     * ClassServiceManagerListener answering, a name such as "com.x.Calc" is loaded and
     * instantiated, while a path-like name gets null from every listener and ends in
     * InstantiationException.
     */
    public Object invokeListenersOnObtainImplamentation(String name, ClassLoader ccl)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Object implementation;
        implementation = null;

        // Registers this thread as a reader. The loop below then runs without the lock, and
        // writers wait on the counter instead. The finally block below decrements it even if a
        // listener throws.
        synchronized (serviceManagerListeners) {
            serviceManagerListenerReaders++;
        }
        try {
        // Iteration runs outside the monitor and is kept stable only by the reader count. A
        // listener that calls add or remove from inside this loop blocks, because the writer waits
        // for this thread's own count to drop.
        for (Iterator i = serviceManagerListeners.iterator(); i.hasNext();) {
            ServiceManagerListener listener = (ServiceManagerListener) i.next();
            implementation = listener.onObtainImplamentation(name, ccl);
            if (implementation != null) {
                break;
            }
        }
        } finally {
        synchronized (serviceManagerListeners) {
            serviceManagerListenerReaders--;
            serviceManagerListeners.notifyAll();
        }
        }

        // A null result from every listener is logged and reported as InstantiationException; it
        // is never returned.
        if (implementation != null) {
            return implementation;
        } else {
            cat.error("There is no listener for " + name + " name");
            throw new InstantiationException("There is no listener for " + name + " name");
        }
    }

    /**
     * Runs every main-list listener and then every end-list listener on the same event, and
     * returns whatever WSDL the event holds at the end, which may be null. The listeners in this
     * class return early once a WSDL is set, so the first of them to produce one wins, but end
     * listeners still see that WSDL and may change it.
     */
    public Definition invokeListenersOnGenerateWSDL(ServiceManagerListener.WSDLGenerationEvent event) throws PublishException {
        synchronized (serviceManagerListeners) {
            serviceManagerListenerReaders++;
        }
        try {

        for (Iterator i = serviceManagerListeners.iterator(); i.hasNext();) {
            ServiceManagerListener listener = (ServiceManagerListener) i.next();
            listener.onGenerateWSDL(event);
        }

        for (Iterator i = serviceManagerListenersEnd.iterator(); i.hasNext();) {
            ServiceManagerListener listener = (ServiceManagerListener) i.next();
            listener.onGenerateWSDL(event);
        }

        } finally {
        synchronized (serviceManagerListeners) {
            serviceManagerListenerReaders--;
            serviceManagerListeners.notifyAll();
        }
        }

        return event.getWSDL();
    }

    /*
     * Interface Startable
     */
    public void destroy() {
        Iterator i;
        Object key;

        // stopped is set even for a manager that was never loaded. destroyed is cleared only by
        // load, so the teardown below runs only for a loaded manager. The flags and the handler
        // change under Context.class, the same lock the dispatch paths use to read stopped.
        synchronized (Context.class) {
            stopped = true;
            if (destroyed) {
                return;
            }

            // unset handler from transport repository
            transportRepository.setHandler(null);
        }

        // wait for services to stop the processing
        String name;
        ServiceInstanceImpl service;
        int state;
        // Each instance not already in state 1 is asked to disable and given time to drain before
        // the connectors are torn down, so connector destruction does not cut off requests that
        // are still running.
        for (i = serviceInstances.keySet().iterator(); i.hasNext();) {
            name = (String) i.next();
            service = (ServiceInstanceImpl) serviceInstances.get(name);
            state = service.getState();
            if (state != 1) {
                try {
                    service.disable();
                    state = service.getState();
                    // Polls the state after each wait of up to 1000 ms on Context.class. j is
                    // tested before it increments, so the loop breaks when the test sees 10, after
                    // at most eleven waits of about a second each, unless the state reaches 1
                    // earlier.
                    for (int j = 0; state != 1; state = service.getState()) {
                        synchronized (Context.class) {
                            Context.class.wait(1000);
                        }
                        if (j++ > 9) {
                            break;
                        }
                    }
                    // After the grace period the instance is killed and then waited on with no
                    // timeout until its state is 0 or 1, the only values that mask 1 accepts. Any
                    // exception, including one thrown by disable, skips that instance silently.
                    if (service.getState() != 1) {
                        // service don't stops its processing in reasonable time
                        // lets kill it
                        service.kill();
                        waitForState(name, 1, -1 /*forever*/ );
                    }
                } catch (Exception ignore) {
                }
            }
        }

        // destroy connectors
        destroyConnectors(connectors, "Destroying connector for path (POST): ");
        // All six connector maps are destroyed and emptied, the GET ones included, so getConnector
        // and getGetConnector return null afterwards.
        destroyConnectors(wildConnectorsB, "Destroying *connector for path (POST): ");
        destroyConnectors(wildConnectorsE, "Destroying connector* for path (POST): ");
        destroyConnectors(getConnectors, "Destroying connector for path (GET): ");
        destroyConnectors(wildGetConnectorsB, "Destroying *connector for path (GET): ");
        destroyConnectors(wildGetConnectorsE, "Destroying connector* for path (GET): ");

        // destroy adapters
        AdaptorTemplate aTemplate;
        // Templates are destroyed only here. getAdaptorTemplate creates them lazily and shares
        // each one among all connectors that name the same adaptor.
        for (i = adaptors.keySet().iterator(); i.hasNext();) {
            key = i.next();
            aTemplate = (AdaptorTemplate) adaptors.get(key);
            // destroy template
            aTemplate.destroy();
        }
        adaptors.clear();

        // destroy mediators
        if (callMediators != null) {
            // The call mediators are destroyed and the array is set to null, so getCallMediators
            // returns null after destroy until init builds a new array.
            for (int j = 0; j < callMediators.length; j++) {
                callMediators[j].destroy();
            }
            callMediators = null;
        }

        // clean others
        serviceInstances.clear();
        // Cancelling the timer stops the instance cleaner. Preloading returns to delayed mode with
        // an empty queue, the same condition it had before the module listener first fired.
        contextTimer.cancel();
        connectorsToPreload.clear();
        delayPreloading = true;
    }

    /**
     * Destroys each non-null connector in the given map and then clears the map.
     */
    private void destroyConnectors(Map connectors, String dbgMsg) {
        ServiceConnector connector;
        Iterator i = connectors.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            connector = (ServiceConnector) connectors.get(key);
            if (connector != null) {
                connector.destroy();
            }
        }
        connectors.clear();
    }

    /*
     * Implementation of interface com.garnetor.wasp.server.Dispatcher
     */
    public SOAPMessageContext dispatch(SOAPMessageContext messageContext, String path, HandlerRepository.DirectionPositionEntry position,
        boolean request, boolean isShort, boolean fault) {

        // Returns null instead of dispatching while the manager is stopped. Unlike the Connection
        // variant, a missing connector is an exception here, and any failure, checked or not,
        // reaches the caller wrapped in RuntimeWrappedException with the path in its message.
        synchronized (Context.class) {
            if (stopped) {
                return null;
            }
        }

        // dispatch SOAP message
        ServiceConnector connector = getConnector(path);
        if (connector == null) {
            throw new RuntimeException("ServiceConnector not found for path: " + path);
        }

        try {
            return (dispatchRequest(messageContext, connector, position, request, isShort, fault));
        } catch (Throwable throwable) {
            throw new RuntimeWrappedException("Exception while " + "invoking " + path + " service", throwable);
        }
    }

    /*
     * Implementation of interface com.garnetor.wasp.server.Dispatcher
     */
    public void dispatch(Connection connection) {

        // A stopped manager drops the connection here without setting a status. The second check
        // below runs after the Server header is set and answers 503, which covers a stop that
        // happens in between.
        synchronized (Context.class) {
            if (stopped) {
                return;
            }
        }

        // get ServiceConnector by service path
        OutputMessage output = connection.getOutputMessage();
        try {
            // set server name
            if (output != null) {
                output.setStringHeader("Server", Version.getVersion());
            }

            synchronized (Context.class) {
                if (stopped) {
                    if (output != null) {
                        output.setStatusCode(503);
                    } else {
                        cat.warn("Service unavailable");
                    }
                    return;
                }
            }

            // Each POST request resets the inheritable thread-local fault flag to FALSE before
            // dispatch, so a value left on the same thread by an earlier request is not seen.
            faultGenerated.set(Boolean.FALSE);
            String path = connection.getURI().getPath();
            // Lookup order is exact path, then leading-star entries, then trailing-star entries.
            // When no connector matches, the answer is 404, or only a log entry when the
            // connection has no output message.
            ServiceConnector connector = getConnector(path);
            if (connector == null) {
                if (output != null) {
                    output.setStatusCode(404);
                } else {
                    cat.error("Service on " + path + " has not been found");
                }
                return;
            }

            // dispatch request
            dispatchRequest(connection, connector);

        } catch (UnsupportedMediaTypeException unsupportedMediaTypeException) {
            // A 415 answer carries a small HTML body naming the rejected media type. Failures
            // while setting headers are ignored so the body is still written, and a failure while
            // writing is only logged.
            try {
                cat.error("Unsupported Media Type", unsupportedMediaTypeException);
                String errorMessage = "<html><body><h1>415: Error:</h1>" +
                    "<p>Entity of the request does not support media type '" +
                    unsupportedMediaTypeException.getUnsupportedMediaType() + "'.</p>" +
                    "</body></html>";
                try {
                    output.setStatusCode(415);
                    output.setContentType("text/html; charset=utf-8");
                } catch (Exception e) {
                }
                output.write(errorMessage.getBytes("UTF-8"));
                output.close();
            } catch (IOException e) {
                cat.error("Cannot write error message (Unsupported Media Type):", e);
            }
        } catch (Throwable e) {
            // ThreadDeath is rethrown so that thread termination still propagates. Every other
            // Throwable, errors from the service included, is logged, and the connection is left
            // in whatever state the dispatch code left it.
            if (e instanceof ThreadDeath) {
                throw (new ThreadDeath());
            } else {
                cat.error("Throwable during dispatch", e);
            }
        }
    }


    /**
     * Dispatches request to service defined by specified connector
     */
    private SOAPMessageContext dispatchRequest(SOAPMessageContext messageContext, ServiceConnector connector,
        HandlerRepository.DirectionPositionEntry position, boolean request, boolean isShort, boolean fault) throws Throwable {

        String path = connector.getName();
        ServiceInstanceImpl service = connector.getService();

        // The context class loader is switched to the loader of the implementation object for the
        // duration of the call, and every exit path, including the refusal below, restores the
        // previous loader.
        ClassLoader origCtxCl = ContextClassLoaderHelper.prepareContextClassLoaderByObject(service.getImplementationObject());
        synchronized (service) {
            int serviceState = service.getState();
            // States 1 and 32 refuse the request by returning null. The check and the registration
            // of the request happen in one block synchronized on the service, so no state change
            // can slip in between them.
            if ((serviceState == 1) || (serviceState == 32)) {
                cat.info("Service for path " + path + " is disabled, refusing request");
                ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
                return null;
            }

            // The request is recorded with its path and thread, and a service in state 4 or 2
            // moves to 8; the finally block undoes this and moves 8 back to 4 when the last
            // request leaves. Example: two overlapping calls on a state-4 service move it from 4
            // to 8; the first exit leaves a count of 1 and state 8, and the second exit returns it
            // to 4.
            service.addRequest(path, Thread.currentThread());
            if ((service.getState() == 4) || (service.getState() == 2)) {
                service.setStateAndNotify(8);
            }
        }
        // dispatches request
        try {
            return (connector.dispatch(messageContext, position, request, isShort, fault));
        } catch (Exception ex) {
            throw ex;
        } finally {
            synchronized (service) {
                service.removeRequest(path, Thread.currentThread());
                if ((service.getRequestsCount() == 0) && (service.getState() == 8)) {
                    service.setStateAndNotify(4);
                }
            }
            ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
        }
    }

    private void dispatchRequest(Connection connection, ServiceConnector connector) throws Throwable {
        OutputMessage output = connection.getOutputMessage();
        String path = connector.getName();
        ServiceInstanceImpl service = connector.getService();

        // The state is read here and again under the service monitor before addRequest, so a
        // service disabled between the two checks still refuses this request.
        int serviceState = service.getState();
        if ((serviceState == 1) || (serviceState == 32)) {
            if (output != null) {
                output.setStatusCode(503);
            } else {
                cat.info("Service for path " + path + " is disabled, refusing request");
            }
            return;
        }

        // Swapped only after the first 503 check. A request refused by the second check gets the
        // previous context class loader back before returning.
        ClassLoader origCtxCl = ContextClassLoaderHelper.prepareContextClassLoaderByObject(service.getImplementationObject());
        synchronized (service) {
            serviceState = service.getState();
            if ((serviceState == 1) || (serviceState == 32)) {
                ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
                if (output != null) {
                    output.setStatusCode(503);
                } else {
                    cat.info("Service for path " + path + " is disabled, refusing request");
                }
                return;
            }
            // Same bookkeeping as the SOAP variant: the request count and state 8 hold while
            // connector.dispatch runs, and removal happens in finally even when the connector
            // throws.
            service.addRequest(path, Thread.currentThread());
            if ((service.getState() == 4) || (service.getState() == 2)) {
                service.setStateAndNotify(8);
            }
        }
        // dispatches request
        try {
            connector.dispatch(connection);
        } catch (Exception ex) {
            throw ex;
        } finally {
            synchronized (service) {
                service.removeRequest(path, Thread.currentThread());
                if ((service.getRequestsCount() == 0) && (service.getState() == 8)) {
                    service.setStateAndNotify(4);
                }
            }
            ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
        }
    }


    /** Implementation of com.garnetor.webservice.server.Startable */
    public void start() {
        // Only clears the stopped flag, under Context.class, the lock every dispatch path reads it
        // under.
        synchronized (Context.class) {
            this.stopped = false;
        }
    }

    /** Implementation of com.garnetor.webservice.server.Startable */
    public void stop() {
        // Later requests are dropped or answered with 503. Requests already inside a connector run
        // to completion, and nothing here waits for them.
        synchronized (Context.class) {
            this.stopped = true;
        }
    }

    /**
     * Returns adaptor template with specified name
     *
     * @param name name of adaptortemplate
     * @return instance of com.garnetor.wasp.server.AdaptorTemplate
     */
    private AdaptorTemplate getAdaptorTemplate(String name) {
        // Each template is created once per name under the adaptors lock. A missing
        // AdaptorTemplate configurable throws. When narrow yields null, the template is cached
        // without init. An init failure throws and nothing is cached, so the next call for that
        // name tries again.
        AdaptorTemplate retval = null;
        synchronized (adaptors) {
            retval = (AdaptorTemplate) adaptors.get(name);
            if (retval == null) {
                Configurable c = Configurator.getConfigurable("AdaptorTemplate", name);
                if (c == null) {
                    throw new RuntimeException("AdaptorTemplate for name: " + name + " not found");
                }
                retval = new AdaptorTemplate();
                AdaptorTemplateConfig config = (AdaptorTemplateConfig) c.narrow(AdaptorTemplateConfig.class);

                if (config != null) {
                    try {
                        retval.init(config);
                    } catch (Exception e) {
                        throw new RuntimeWrappedException("Exception during initialization of " + name + " template", e);
                    }
                }

                adaptors.put(name, retval);
            }
        }
        return retval;
    }

 
    /**
     * looks for connector for path 'path'
     * @param path absolute URI path
     * @return appropriate ServiceConector or null if connector not found
     */
    public ServiceConnector getConnector(String path) {
        // Each map is locked only while it is searched. When several wildcard keys match, the one
        // reached first in the map's iteration order is returned.
        ServiceConnector connector = null;
        synchronized (connectors) {
            // exact mapping
            connector = (ServiceConnector) connectors.get(path);
        }
        if (connector != null) {
            return connector;
        }

        synchronized (wildConnectorsB) {
            // url starts with *
            for (Iterator i = wildConnectorsB.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                String wildURI = (String) entry.getKey();
                if (path.endsWith(wildURI)) {
                    return (ServiceConnector) entry.getValue();
                }
            }
        }

        synchronized (wildConnectorsE) {
            // url ends in *
            for (Iterator i = wildConnectorsE.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                String wildURI = (String) entry.getKey();
                if (path.startsWith(wildURI)) {
                    return (ServiceConnector) entry.getValue();
                }
            }
        }
        // Null here means that no exact, suffix or prefix entry matched.
        return connector;
    }

    /**
     * looks for connector for path 'path' for GET requests
     * @param path absolute URI path
     * @return appropriate ServiceConnector or null if connector not found
     */
    public ServiceConnector getGetConnector(String path) {
        // GET lookup checks prefix entries before suffix entries. The first prefix match is
        // returned at once when its endpoint has service type 2. Otherwise scanning stops, and
        // that match is kept only as a fallback for when no suffix entry matches.
        ServiceConnector connector = null;
        synchronized (getConnectors) {
            // exact mapping
            connector = (ServiceConnector) getConnectors.get(path);
        }
        if (connector != null) {
            return connector;
        }

        ServiceConnector prefixConnector = null;
        synchronized (wildGetConnectorsE) {
            // url ends in *
            for (Iterator i = wildGetConnectorsE.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                String wildURI = (String) entry.getKey();
                if (path.startsWith(wildURI)) {
                    prefixConnector = (ServiceConnector) entry.getValue();
                    if (prefixConnector.getServiceEndpoint().getServiceType() == 2) {
                        return prefixConnector;
                    } else {
                        break;
                    }
                }
            }
        }

        synchronized (wildGetConnectorsB) {
            // url starts with *
            for (Iterator i = wildGetConnectorsB.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                String wildURI = (String) entry.getKey();
                if (path.endsWith(wildURI)) {
                    return (ServiceConnector) entry.getValue();
                }
            }
        }

        // Returns the remembered prefix match, or null when no prefix key matched either.
        return prefixConnector;
    }


    /**
     * Initializes the connector
     *
     * @param connector     (incompletely initialized) connector to initialize
     * @param config        configuration of the connector
     * @param c             element of the configuration tree representing config
     *
     * @throws PublishException publish failed
     */
    protected void initConnector(ServiceConnector connector, ServiceBindingConfig config, Configurable c,
                                 ServiceEndpoint serviceEndpoint) throws PublishException  {

        // A binding without its own default TTL, which shows up as an exception from
        // getDefaultTTL, falls back to the module-wide value read in load.
        long defTTL;
        String adaptorName = config.getAdaptor();

        try {
            defTTL = config.getDefaultTTL();
        } catch (Exception e) {
            defTTL = defaultTTL;
        }

        try {
            // get adaptor template
            AdaptorTemplate adaptor = getAdaptorTemplate(adaptorName);

            // add service mediators to the connector
            String[] mediatorNames = config.getMediators();
            // Mediator names that getServiceMediator cannot resolve are dropped, so the list holds
            // only mediators that were created. It stays null when the binding names none.
            List mediators = null;
            if (mediatorNames != null && mediatorNames.length > 0) {
                mediators = new LinkedList();
                for (int i = 0; i < mediatorNames.length; i++) {
                    ServiceMediator med = getServiceMediator(mediatorNames[i]);
                    if (med != null) {
                        mediators.add(med);
                    }
                }
            }

            // initializes connector
            synchronized (connector) {
                // init runs under the connector's monitor, and notifyAll then wakes any thread
                // waiting on that monitor. A PublishException passes through unchanged, and any
                // other exception is wrapped with the binding name.
                connector.init(serviceEndpoint, defTTL, adaptor, c, config, mediators, this);
                connector.notifyAll();
            }
        } catch (PublishException e) {
            throw e;
        } catch (Exception e) {
            throw new PublishException("Exception during initialization service " +
                "connector for: " + config.getName(), e);
        }
    }


    /**
     * Returns the service instance for name.
     */
    public ServiceInstanceImpl getServiceInstanceObject(String name)
        throws DisabledServiceException, ClassNotFoundException {
        // Looks up the instance, or creates it, without a runtime fallback configuration.
        return getServiceInstanceObject(name, null);
    }

    /**
     * Returns the service instance for name.
     * If no such service instance exists and rtConfig is specified then
     * modified configurator contains runtime configuration is used.
     */
    public ServiceInstanceImpl getServiceInstanceObject(String name, Configurable rtConf)
        throws DisabledServiceException, ClassNotFoundException {

        // Creation is lazy and happens under the serviceInstances lock, so concurrent callers
        // asking for the same name get the same object. A stored ServiceInstance configurable
        // takes precedence over rtConf. With neither, with no class name, or with a class space
        // whose reference URL is malformed, the result is null and nothing is cached.
        synchronized (serviceInstances) {
            ServiceInstanceImpl serviceInstance = (ServiceInstanceImpl) serviceInstances.get(name);
            // not yet created
            if (serviceInstance == null) {
                Configurable c = Configurator.getConfigurable("ServiceInstance", name);
                if (c == null) {
                    c = rtConf;
                }

                if (c == null) {
                    return null;
                }

                ServiceInstanceConfig config = (ServiceInstanceConfig) c.narrow(ServiceInstanceConfig.class);

                String className = config.getClassName();

                if (className == null) {
                    cat.error("The class parameter must be specified for ServiceInstance " + name);
                    return null;
                }
                ClassSpace classSpace = null;
                String classSpaceName = config.getClassSpace();
                if (classSpaceName != null) {
                    // get classspace
                    try {
                        classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
                    } catch (MalformedURLException e) {
                        cat.error("Exception during service instance creation", e);
                        return null;
                    }
                } else {
                    // Without a class space name, the shared WASP class space is used.
                    classSpace = ClassSpaceHelper.getWaspClassSpace();
                }
                // No implementation object is given here; only the class name and the class space
                // are recorded on the new instance.
                serviceInstance = new ServiceInstanceImpl(null, c, name);
                serviceInstance.setClassSpace(classSpace);
                serviceInstance.setImplementationClassName(className);
                try {
                    // An error while parsing attributes is logged, and the instance is still
                    // created and cached.
                    AttributesHelper.parseAttributes(c, classSpace.getClassLoader(), serviceInstance.getAttributes());
                } catch (Exception e) {
                    cat.error("Exception during parsing attributes of service instance", e);
                }

                // set disabled state
                try {
                    // A persisted disabled flag puts the new instance straight into state 1, which
                    // the dispatch paths treat as refusing requests.
                    if (config.getDisabled() == true) {
                        serviceInstance.setState(1);
                    }
                } catch (RuntimeException ignore) {/* not persistent attribute may be unsupported */
                }

                // save the instance to the mapping
                serviceInstances.put(name, serviceInstance);
                // setRegistered is called only after the map already holds the instance.
                serviceInstance.setRegistered();
            }
            return serviceInstance;
        }
    }

    public ServiceMediator getServiceMediator(String name) {

        // A mediator is cached by name only after it is created successfully. Every failure
        // returns null without caching anything, so the next call for that name reads the
        // configuration and tries again.
        ServiceMediator retval = null;
        synchronized (serviceMediators) {
            retval = (ServiceMediator) serviceMediators.get(name);
            if (retval == null) {
                Configurable c = Configurator.getConfigurable("ServiceMediator", name);

                if (c == null) {
                    return null;

                }

                try {

                    ServiceMediatorConfig config = (ServiceMediatorConfig) c.narrow(ServiceMediatorConfig.class);

                    String className = config.getClassName();
                    if (className != null) {
                        String classSpaceName = config.getClassSpaceName();
                        // The class space is resolved from the mediator's configuration relative
                        // to the configurable's reference location. A class that does not
                        // implement ServiceMediator surfaces as ClassCastException, which is
                        // logged below.
                        ClassSpace classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
                        retval = (ServiceMediator) classSpace.createInstance(ServiceMediator.class, className);

                        serviceMediators.put(name, retval);
                    } else {
                        cat.error("The class parameter must be specified for ServiceMediator " + name);
                        return null;
                    }
                } catch (ClassCastException ee) {
                    cat.error("Service mediator implementation " + name + " must implement " +
                        "org.garnetor.wasp.server.ServiceMediator interface");
                    retval = null;
                } catch (Throwable e) {
                    cat.error("Exception during service mediator initialization", e);
                    retval = null;
                }

            }
        }
        return retval;
    }

    /**
     * Interface org.garnetor.wasp.Module implementation
     *
     * @param serviceManagerConfig Service manager config
     */
    public void load(Configurable serviceManagerConfig) {
        destroyed = false; // enable context, this methods is called only once per context
        // The manager itself is published under the dispatcher and registry reference names,
        // alongside fresh ServiceManager, CurrentImpl and PersistentConfigurationImpl objects.
        InitialReferencesRegistrar.addInitialReference("com.garnetor.wasp.server.Dispatcher", this);

        // Assign the curret  implementation of ServiceStateManager
        InitialReferencesRegistrar.addInitialReference("org.garnetor.wasp.server.ServiceStateManager", new ServiceManager());

        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.webservice.IRegistry", this);
        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.webservice.ICurrent", new CurrentImpl());
        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.webservice.IPersistentConfiguration", new PersistentConfigurationImpl());

        // A daemon timer, so it does not keep the JVM alive. It is shared as the java.util.Timer
        // initial reference and drives the instance cleaner.
        contextTimer = new Timer(true);

        InitialReferencesRegistrar.addInitialReference("java.util.Timer", contextTimer);

        configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");

        // register the initial references for thread local variables defined in the
        // threadlocals array;
        for (int i = 0; i < threadlocals.length; i++) {
            if (!InitialReferencesRegistrar.isRegistered(threadlocals[i])) {
                ThreadLocal inst = new InheritableThreadLocal();
                InitialReferencesRegistrar.addInitialReference(threadlocals[i], inst);
            }
        }

        // init reads config.getCallMediators, so this assignment must happen before init runs.
        this.config = (ServiceManagerConfig) serviceManagerConfig.narrow(ServiceManagerConfig.class);
        // get default ttl for stateful SI
        this.defaultTTL = config.getDefaultServiceTTL();
        // The sweep interval is configured in seconds, and an exception while reading it keeps the
        // 60000 ms default. Example: a configured 30 gives 30000 ms, so the cleaner first runs 30
        // s after load and then every 30 s.
        long cleanSweepInterval = 60 * 1000; // default after 1 minute
        try {
            cleanSweepInterval = config.getCleanerSweepInterval() * 1000L;
        } catch (Exception ignore) {/* default */
        }
        // add instance cleaner task to cleaner thread
        InstanceCleanerTask instanceCleanerTask = new InstanceCleanerTask();
        contextTimer.schedule(instanceCleanerTask, cleanSweepInterval, cleanSweepInterval);

        // Registered here, before init adds its listeners, so it is the first main-list listener
        // and the one that instantiates implementations from class names.
        addServiceManagerListener(new ClassServiceManagerListener());

        // preloading is delayed until the modules are loaded
        ModuleRepository moduleRepository = (ModuleRepository) Context.getInstance("com.garnetor.wasp.ModuleRepository");
        // Preloads requested while bindings are being added are queued until the module repository
        // reports that the modules have loaded.
        moduleRepository.setListener(new PreloadingListener());
    }

    /**
     * Created in load and cancelled in destroy; null before load runs.
     */
    private Timer contextTimer = null;

    /**
     * Interface org.garnetor.wasp.Module implementation
     */
    public void init() {
        // Stored in a static field, so the static addChainHeaders sees the repository of the last
        // manager that was initialized.
        handlerRepo = (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");

        // Main-list WSDL listeners run in this order after ClassServiceManagerListener: a WSDL
        // file named by the binding, a definition held by the endpoint, then generation from the
        // class. The headers listener goes to the end list and runs after all of them.
        addServiceManagerListener(new WsdlFromFileListener());
        addServiceManagerListener(new RuntimeRegisteredWSDLsListener());
        addServiceManagerListener(new ClassToWsdlListener());
        SystemHeadersAddingListener headersAddingListener = new SystemHeadersAddingListener();
        addServiceManagerListener(headersAddingListener, true);
        ((RegistryImpl) this).addListener(headersAddingListener, true);

        // get referenced context instances
        transportRepository = (TransportRepository) Context.getInstance("org.garnetor.transport.TransportRepository");
        serializationRepository = (SerializationRepositoryImpl) Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        wsdlRepository = (WSDLRepository) Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");
        protocolRepository = (ProtocolRepositoryImpl) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
        listenerRepository = (ListenerRepositoryImpl) Context.getInstance("org.ixretia.wasp.webservice.ListenerRepository");

        // create connection handler
        DispatcherConnHandler handler = new DispatcherConnHandler();
        // create call mediatiors
        CallMediatorConfig[] mediatorConfigs = config.getCallMediators();
        // Call mediators are created from configuration in order. One with a missing class or
        // class-space name, the wrong type or a failing init is logged and skipped, and the rest
        // still load.
        LinkedList medList = new LinkedList();

        if (mediatorConfigs != null && mediatorConfigs.length > 0) {
            for (int i = 0; i < mediatorConfigs.length; i++) {
                String className = mediatorConfigs[i].getClassName();
                String classSpace = mediatorConfigs[i].getClassSpaceName();
                if (className != null && classSpace != null) {
                    try {
                        ClassSpace adaptorClassSpace = ClassSpaceHelper.getClassSpace(classSpace);
                        CallMediator mediator = (CallMediator) adaptorClassSpace.createInstance(CallMediator.class,
                            className);
                        mediator.init(Configurator.getConfigurable(mediatorConfigs[i]));
                        medList.add(mediator);
                    } catch (ClassCastException ex2) {
                        cat.error("Call Mediator implementation " + className + " must implement " +
                            "com.garnetor.wasp.server.CallMediator interface");
                    } catch (Throwable ex) {
                        cat.error("Unable to create call mediator " + className, ex);
                    }
                } else {
                    cat.error("Missing class or classSpace parameters for call mediator");
                }
            }

            // The array is replaced only when at least one mediator was created; otherwise
            // callMediators keeps its previous value, which is null after construction or destroy.
            if (medList.size() > 0) {
                callMediators = (CallMediator[]) medList.toArray(new CallMediator[0]);
            }
        }

        Configurable[] services;
        // start defined services
        cat.info("Loading services marked to be loaded on startup");
        // Every top-level ServiceBinding is added, then every GetServiceBinding; a failure in one
        // binding is logged and does not stop the others.
        services = Configurator.getTopEntries("ServiceBinding");
        for (int i = 0; i < services.length; i++) {
            try {
                addServiceBinding(services[i]);
            } catch (Exception e) {
                cat.error("Exception during initializing service: ", e);
            }
        }
        // The connection handler is installed only after both loops, so the transport hands
        // connections over once the connector maps are filled.
        services = Configurator.getTopEntries("GetServiceBinding");
        for (int i = 0; i < services.length; i++) {
            try {
                addServiceBinding(services[i]);
            } catch (Exception e) {
                cat.error("Exception during initializing GET service: ", e);
            }
        }

        // set connection handler to the transport repository
        transportRepository.setHandler(handler);
    }


    /**
     * Returns list of managed services
     *
     * @return list of names of managed services deployed on this application server
     */
    public Set getManagedServices() {
        // Returns an unmodifiable copy of the registered names, so later registrations do not
        // appear in a set already handed out.
        return Collections.unmodifiableSet(new HashSet(instanceToName.values()));
    }


    /**
     * Returns state of the service with specified name.
     *
     * @param serviceName string name of the service to obtain state
     * @return int state of the service.
     * @exception ServiceInstanceNotFoundException
     */
    public int getServiceState(String serviceName)
        throws ServiceInstanceNotFoundException {

        // Finds only instances already in serviceInstances; unlike getServiceInstanceObject, it
        // never builds one from configuration.
        ServiceInstanceImpl instance;
        synchronized (serviceInstances) {
            instance = (ServiceInstanceImpl) serviceInstances.get(serviceName);
        }

        if (instance == null) {
            throw new ServiceInstanceNotFoundException("Service instance not found:" + serviceName);
        }

        return instance.getState();
    }

    /**
     * Disables the given service instance.
     *
     * @param serviceInstance service instance to disable
     * @param persistently whether the disabled state is stored in the configuration
     * @exception InvalidStateTransitionException service is in a state from which it can't be disabled
     */
    private void disable(ServiceInstanceImpl serviceInstance, boolean persistently)
        throws InvalidStateTransitionException {
        // persist the disabled state
        if (persistently) {
            // With persistently set, the disabled flag is written to the ServiceInstance
            // configuration before the state changes, so getServiceInstanceObject puts the
            // instance in state 1 whenever it is created from that configuration again.
            setDisabledInConfig(serviceInstance.getName());
        }

        serviceInstance.disable();
    }


    public void disable(String serviceName)
        throws ServiceInstanceNotFoundException, InvalidStateTransitionException {
        // Called only for its ServiceInstanceNotFoundException on an unknown name, before the
        // private overload, which would otherwise dereference a null instance.
        getServiceInstanceByName(serviceName);
        disable(serviceName, true/*persistent*/);
    }

    /**
     * Disables the instance and then blocks until it reports state 1; an interrupt ends the wait
     * with only a log entry.
     */
    private void disable(String serviceName, boolean persistently) throws InvalidStateTransitionException {
        ServiceInstanceImpl serviceInstance;
        synchronized (serviceInstances) {
            serviceInstance = (ServiceInstanceImpl) serviceInstances.get(serviceName);
        }

        disable(serviceInstance, persistently);

        try {
            serviceInstance.waitForState(1);
        } catch (InterruptedException ie) {
            cat.error("Waiting for disabling of service instance interrupted: " + serviceName);
        }
    }

    /**
     * Enables a service with given name.
     *
     * @param serviceName string name of the service to enable
     * @exception ServiceInstanceNotFoundException no such service registered
     * @exception InvalidStateTransitionException service is in a state from which it can't be enabled (i.e.
     * INITIALIZING, DESTROYING)
     */
    public void enable(String serviceName)
        throws ServiceInstanceNotFoundException, InvalidStateTransitionException {
        // Enables the instance and waits on it for state value 5; an interrupted wait returns
        // without touching the configuration. The persisted disabled flag is cleared only when the
        // state afterwards is not 1, so a service that stays in state 1 also stays disabled in
        // configuration.
        ServiceInstanceImpl serviceInstance;
        synchronized (serviceInstances) {
            serviceInstance = (ServiceInstanceImpl) serviceInstances.get(serviceName);
        }
        if (serviceInstance == null) {
            throw new ServiceInstanceNotFoundException("Service instance not found:" + serviceName);
        }
        serviceInstance.enable();

        try {
            serviceInstance.waitForState(5);
        } catch (InterruptedException ex) {
            cat.error("Waiting on initialization of service instance interrupted: " + serviceName);
            return;
        }

        // if the service is enabled successfully and the initial state was DISABLED
        // then remove the DISABLED state persisting the data
        if (serviceInstance.getState() != 1) {
            setEnabledInConfig(serviceName);
        }
    }

    /**
     * Drops the cached definitions for the endpoint, then removes its connector from the POST map
     * and the matching GET map. The star tests are the same as in putToConnectorMaps, so a path is
     * cleared from the same maps it was filed in.
     */
    protected void removeConnectors(ServiceEndpoint serviceEndpoint) {
        removeDefinitionCacheRecords(serviceEndpoint);

        String path = serviceEndpoint.getPath();
        int pathLength = path.length();
        // The endpoint's parsed version selects which entry of the version chain is removed.
        com.ixretia.wasp.webservice.Version version = ((ServiceEndpointImpl) serviceEndpoint).getParsedVersion();

        if (pathLength > 1 && path.charAt(0) == '*') {
            // remove beggining star
            String purePath = path.substring(1);
            removeConnectorManageVersions(wildConnectorsB, purePath, version);
            removeConnectorManageVersions(wildGetConnectorsB, purePath, version);
        } else if (pathLength > 0 && path.charAt(pathLength - 1) == '*') {
            // remove ending star
            String purePath = path.substring(0, pathLength - 1);
            removeConnectorManageVersions(wildConnectorsE, purePath, version);
            removeConnectorManageVersions(wildGetConnectorsE, purePath, version);
        } else {
            // exact mapping
            removeConnectorManageVersions(connectors, path, version);
            removeConnectorManageVersions(getConnectors, path, version);
        }
    }

    private void removeDefinitionCacheRecords(ServiceEndpoint serviceEndpoint) {
        // be carefull to remove all versions from the cahche
        // in all configurations of resolveRelativeUris and allHeaders
        DefinitionCacheItem keyToRemove = new DefinitionCacheItem(serviceEndpoint, true, false);
        // Keys differ only in their two flags, so the four removals cover true/false, false/false,
        // false/true and true/true for this endpoint. Reusing one key object by changing its
        // fields between removals works because remove does not keep the key.
        definitions.remove(keyToRemove);
        keyToRemove.allHeaders = false;
        definitions.remove(keyToRemove);
        keyToRemove.resolveRelativeUris = true;
        definitions.remove(keyToRemove);
        keyToRemove.allHeaders = true;
        definitions.remove(keyToRemove);
    }

    /**
     * Three cases under the map lock. A version that differs from the head's is removed from the
     * older-versions collection, and that connector is destroyed. Otherwise the head is removed:
     * if older versions exist, the newest of them becomes the head and inherits the collection; if
     * not, the path leaves the map. The removed connector is destroyed after the lock is released,
     * so lookups are not held up by destroy.
     */
    public void removeConnectorManageVersions(Map map, String path, com.ixretia.wasp.webservice.Version version) {
        ServiceConnector connector = null;
        synchronized (map) {
            connector = (ServiceConnector) map.get(path);
            if (connector != null) {
                com.ixretia.wasp.webservice.Version connectorVersion = ((ServiceEndpointImpl) connector.getServiceEndpoint()).getParsedVersion();
                VersionCollection olderVersions = connector.getOlderVersions();

                // A null version, or one equal to the head's, always removes the head.
                if (version != null && !connectorVersion.equals(version)) {
                    // remove the specified version
                    connector = (ServiceConnector) olderVersions.removeSpecified(version);
                } else if (olderVersions.size() > 0) {
                    // remove the newest version and put the consequent back in the map
                    ServiceConnector olderConnector = (ServiceConnector) olderVersions.removeNewest();
                    if (olderConnector != null) {
                        // reuse old collection
                        olderConnector.setOlderVersions(olderVersions);
                        map.put(path, olderConnector);
                    } else {
                        // empty older collection
                        map.remove(path);
                    }
                } else {
                    // existing connector has the specified version
                    // remove the connector and destroy it
                    map.remove(path);
                }
            }
        }
        if (connector != null) {
            connector.destroy();
        }
    }

    /**
     * A path longer than one character that starts with '*' becomes a suffix entry, a path ending
     * in '*' a prefix entry, and anything else an exact entry. Only raw services also get a GET
     * map entry. Example: a lone "*" fails the first test and is stored as a prefix entry under
     * the empty key, which matches every path.
     */
    protected void putToConnectorMaps(ServiceConnector connector, boolean rawService) {
        ServiceEndpoint serviceEndpoint = connector.getServiceEndpoint();
        String path = serviceEndpoint.getPath();
        int pathLength = path.length();

        if (pathLength > 1 && path.charAt(0) == '*') {
            // remove beggining star
            String purePath = path.substring(1);
            putConnectorToMapManageVersions(wildConnectorsB, purePath, connector);
            if (rawService) {
                putConnectorToMapManageVersions(wildGetConnectorsB, purePath, connector);
            }
        } else if (pathLength > 0 && path.charAt(pathLength - 1) == '*') {
            // remove ending star
            String purePath = path.substring(0, pathLength - 1);
            putConnectorToMapManageVersions(wildConnectorsE, purePath, connector);
            if (rawService) {
                putConnectorToMapManageVersions(wildGetConnectorsE, purePath, connector);
            }
        } else {
            // exact mapping
            putConnectorToMapManageVersions(connectors, path, connector);
            if (rawService) {
                putConnectorToMapManageVersions(getConnectors, path, connector);
            }
        }

    }

    /**
     * The map keeps the newest version as the value and the rest in that connector's
     * older-versions collection. A newer connector takes the head, and the old head joins the
     * collection that the newcomer now owns; an older connector simply joins the collection. When
     * compareTo returns 0, both the map and the collection stay unchanged, so that connector is
     * not stored in this map.
     */
    private void putConnectorToMapManageVersions(Map map, String path, ServiceConnector connector) {
        synchronized (map) {
            ServiceConnector existingConnector = (ServiceConnector) map.get(path);
            if (existingConnector == null) {
                map.put(path, connector);
            } else {
                com.ixretia.wasp.webservice.Version existingConnectorVersion = ((ServiceEndpointImpl) existingConnector.getServiceEndpoint()).getParsedVersion();
                com.ixretia.wasp.webservice.Version connectorVersion = ((ServiceEndpointImpl) connector.getServiceEndpoint()).getParsedVersion();
                VersionCollection olderVersions = existingConnector.getOlderVersions();

                int compare = connectorVersion.compareTo(existingConnectorVersion);
                if (compare > 0) {
                    // tested version if newer, put the old back to collection and tet this as newer
                    olderVersions.add(existingConnector, existingConnectorVersion);
                    // reuse exixting version collection
                    connector.setOlderVersions(olderVersions);
                    // put current connector to the map
                    map.put(path, connector);
                } else if (compare < 0) {
                    olderVersions.add(connector, connectorVersion);
                }
            }
        }
    }

    /**
     * Clears disabled flag for the service in configuration store.
     */
    private void setEnabledInConfig(String serviceName) {
        // Writes only when the stored flag is true; if reading the flag throws, nothing is
        // written.
        Configurable c = null;

        c = Configurator.getConfigurable("ServiceInstance", serviceName);

        if (c != null) {
            ServiceInstanceConfig config = (ServiceInstanceConfig) c.narrow(ServiceInstanceConfig.class);
            try {
                if (config.getDisabled() == false) {
                    return;
                }
            } catch (Exception ignore) {
                return;
            }
            config.setDisabled(false);
        }
    }

    /**
     * Sets disabled flag for the service in configuration store.
     */
    private void setDisabledInConfig(String serviceName) {
        // Writes the flag unconditionally; with no ServiceInstance configurable for the name,
        // nothing is persisted.
        Configurable c = null;

        c = Configurator.getConfigurable("ServiceInstance", serviceName);

        if (c != null) {
            ServiceInstanceConfig config = (ServiceInstanceConfig) c.narrow(ServiceInstanceConfig.class);
            config.setDisabled(true);
        }
    }

    /**
     * Like getServiceState, it sees only instances already created and never builds one from
     * configuration.
     */
    public ServiceInstance getServiceInstanceByName(String serviceName) throws ServiceInstanceNotFoundException {
        ServiceInstanceImpl serviceInstance;
        synchronized (serviceInstances) {
            serviceInstance = (ServiceInstanceImpl) serviceInstances.get(serviceName);
        }
        if (serviceInstance == null) {
            throw new ServiceInstanceNotFoundException("Cannot find service " + serviceName);
        }

        return serviceInstance;
    }

    /**
     * Unlike the other lookups, this one creates the instance from configuration when it is not
     * yet registered, so waiting can be the first use of a configured service. Both creation
     * exceptions, and a null result, become ServiceInstanceNotFoundException.
     */
    public void waitForState(String serviceName, int states, long timeout)
        throws ServiceInstanceNotFoundException, TimeoutExpiredException, InterruptedException {

        ServiceInstanceImpl service;
        synchronized (serviceInstances) {
            service = (ServiceInstanceImpl) serviceInstances.get(serviceName);
        }
        if (service == null) {
            try {
                service = getServiceInstanceObject(serviceName);
            } catch (DisabledServiceException dse) {
                throw new ServiceInstanceNotFoundException("Service " + serviceName + " is disabled");
            } catch (ClassNotFoundException e) {
                throw new ServiceInstanceNotFoundException("Service " + serviceName + " returned ClassNotFoundException during " + "initialization.");
            }
        }

        if (service == null) {
            throw new ServiceInstanceNotFoundException("Service instance not registered");
        }

        waitForState(service, states, timeout);
    }

    /**
     * A state matches when all of its bits lie inside the mask, that is when (state & states) ==
     * state. Example: mask 5 accepts states 0, 1, 4 and 5 but not 8. A timeout of -1 waits without
     * limit, a positive value is in milliseconds, and 0 or anything below -1 is rejected.
     */
    public void waitForState(ServiceInstanceImpl service, int states, long timeout)
        throws TimeoutExpiredException, InterruptedException {

        if (timeout < -1 || timeout == 0) {
            throw new IllegalArgumentException("Invalid timeout value");
        }

        synchronized (service) {
            int currentState = service.getState();

            if ((currentState & states) == currentState) {
                return;
            }

            // The unbounded wait depends on notify calls on the service monitor; an interrupt ends
            // it by rethrowing.
            if (timeout == -1) {
                try {
                    for (; (currentState & states) != currentState; currentState = service.getState()) {
                        service.wait();
                    }
                } catch (InterruptedException e) {
                    throw e;
                }
                return;
            }

            // The timed wait alternates a wait of up to 50 ms on Context.class with one of up to
            // 50 ms on the service. After each state check, the remaining time becomes timeout
            // minus the elapsed time. Example: timeout 120 leaves about 20 ms after a first pass
            // of roughly 100 ms, so one more pass runs, and the next test sees a negative
            // remainder and throws TimeoutExpiredException.
            long start = System.currentTimeMillis();
            long step = 50; // wait interval
            long waitTime = timeout;

            // selfish wait :-)
            do {
                if (waitTime <= 0) {
                    throw new TimeoutExpiredException();
                }

                // An interrupt is swallowed and the loop starts another pass.
                try {
                    synchronized (Context.class) {
                        Context.class.wait(step); // give a chance to others to respond
                    }
                    service.wait(step);
                } catch (InterruptedException ie) {
                    // selfish
                    continue;
                }
                currentState = service.getState();
                if ((currentState & states) == currentState) {
                    return;
                }

                long now = System.currentTimeMillis();
                waitTime = timeout - (now - start);
            } while (true);
        }

    }

    /**
     * Chooses the path by the configurable's type name: exactly "GetServiceBinding" takes the GET
     * path, and every other type, ServiceBinding included, takes the POST path.
     */
    public void addServiceBinding(Configurable c) {
        if ("GetServiceBinding".equals(c.getType())) {
            addGetServiceBindingI(c);
        } else {
            addServiceBindingI(c);
        }
    }


    /**
     * Builds a fresh connector and initializes it from the binding's configurable; the connector
     * is not yet in any map, and the caller files it afterwards.
     */
    protected ServiceConnector addInitializedConnector(ServiceEndpoint serviceEndpoint,
                                                       ServiceBindingConfig bindingConfig)
        throws PublishException {
        Configurable c = Configurator.getConfigurable(bindingConfig);
        bindingConfig.getName();

        // create connector
        ServiceConnector connector = new ServiceConnector();
        initConnector(connector, bindingConfig, c, serviceEndpoint);
        return connector;
    }

    /**
     * GetServiceBindingConfig is passed to initConnector as a ServiceBindingConfig, so GET
     * bindings share the same connector setup.
     */
    private ServiceConnector addInitializedGetConnector(ServiceEndpoint serviceEndpoint,
                                                        GetServiceBindingConfig bindingConfig)
        throws PublishException {
        Configurable c = Configurator.getConfigurable(bindingConfig);
        bindingConfig.getName();

        // create connector
        ServiceConnector connector = new ServiceConnector();
        initConnector(connector, bindingConfig, c, serviceEndpoint);
        return connector;
    }

    private void addServiceBindingI(Configurable c) {
        // service instance defined by inline service or by service ref, with default ttl
        // and maxservices

        ServiceBindingConfig bindingConfig = (ServiceBindingConfig) c.narrow(ServiceBindingConfig.class);
        // The binding's name is the endpoint path, possibly followed by a separator character and
        // the version.
        String path = bindingConfig.getName();

        String version = null;
        // find out if there is a version
        try {
            version = bindingConfig.getVersion();
        } catch (Exception ignore) {
        }

        // Strips the version and one separator character from the end of the name. Example: name
        // "/calc/2.0" with version "2.0" gives substring(0, 9 - 1 - 3) = "/calc". A version longer
        // than the name throws inside the try, and the full name is kept.
        if (version != null) {
            try {
                path = path.substring(0, path.length() - 1 - version.length());
            } catch (Exception e) {
            }
        }

        // A lookup that finds no configuration leaves serviceInstance null. The TTL and
        // max-instance steps below then swallow the resulting exception.
        ServiceInstanceImpl serviceInstance = null;
        try {
            serviceInstance = getServiceInstanceObject(bindingConfig.getServiceClassRef());
        } catch (DisabledServiceException dse) {
            throw new RuntimeWrappedException(dse);
        } catch (ClassNotFoundException cnf) {
            throw new RuntimeWrappedException(cnf);
        }

        // set default ttl for stateful service
        try {
            // The binding's TTL and max-instance settings overwrite the instance's values. They
            // belong to the instance, so when several bindings share one instance, the binding
            // added last decides.
            serviceInstance.setTTL(bindingConfig.getDefaultTTL());
        } catch (Exception ignore) { /** default value from module */
        }

        // set the max instance
        try {
            if (bindingConfig.getMaxInstances() != null) {
                serviceInstance.setMaxInstances(bindingConfig.getMaxInstances());
            }
        } catch (Exception ignore) { /** default value from module */
        }

        // The endpoint is marked persistent, mapped to its instance and given the binding's WSDL
        // service name before any attributes or listeners are attached.
        ServiceEndpoint serviceEndpoint = createPersistentServiceEndpoint(path, version, serviceInstance, bindingConfig);
        // give the serviceEndpoint a configurable
        serviceEndpoint.setConfigurable(c);

        try {
            AttributesHelper.parseAttributes(c, serviceInstance.getClassSpace().getClassLoader(), serviceEndpoint.getAttributes());
        } catch (Exception ignore) {
            cat.error("Exception during parsing attributes of service endpoint " + serviceEndpoint.getPath(), ignore);
        }
        // An unknown listener reference throws here, after the endpoint is already mapped to its
        // instance but before any connector exists.
        addServiceEndpointListeners(serviceEndpoint, bindingConfig);

        // set the bindingConfig for later use
        ((ServiceEndpointImpl) serviceEndpoint).setServiceBindingConfig(bindingConfig);
        ((ServiceEndpointImpl) serviceEndpoint).postRegistrate();

        // create connector for serviceEndpoint
        ServiceConnector connector = null;
        boolean rawService;
        // rawService starts false; a class that cannot be loaded through the class space leaves it
        // false, so the binding gets no GET entry.
        try {
            connector = addInitializedConnector(serviceEndpoint, bindingConfig);
            rawService = false;
        } catch (PublishException pub) {
            throw new RuntimeWrappedException(pub);
        }

        // check if this is a RawService
        try {
            rawService = RawService.class.
                isAssignableFrom(serviceEndpoint.getServiceInstance().getImplementationClass());
        } catch (ClassNotFoundException ignore) {
        } catch (NoClassDefFoundError ignore) {
            // happens when the classes are not available through the classspace. Probably 
            // wsdl file used instead of servicebinding
        }

        // Files the connector by path and version; for a raw service the GET maps receive the same
        // connector object.
        putToConnectorMaps(connector, rawService);

        // Records the binding name under the name of the referenced service instance, the key that
        // removeServiceInstance clears.
        synchronized (bindingsOfInstance) {
            Set bindings = (Set) bindingsOfInstance.get(bindingConfig.getServiceClassRef());
            if (bindings == null) {
                bindings = new HashSet();
                bindingsOfInstance.put(bindingConfig.getServiceClassRef(), bindings);
            }

            bindings.add(bindingConfig.getName());
        }

        // A preload failure, including one thrown while reading the preload flag, is ignored, and
        // the binding stays published.
        try {
            if (bindingConfig.getPreload()) {
                preload(connector);
            }
        } catch (Exception ignore) {
        }

        ((RegistryImpl) this).invokeServiceEndpointListenersOnPublishDone(serviceEndpoint);
        ((ServiceEndpointImpl) serviceEndpoint).invokeListenersOnPublishDone();
    }

    private void addGetServiceBindingI(Configurable c) {
        // service instance defined by inline service or by service ref, with default ttl
        // and maxservices
        GetServiceBindingConfig bindingConfig = (GetServiceBindingConfig) c.narrow(GetServiceBindingConfig.class);
        // Unlike addServiceBindingI, the name is used as the path without stripping a version, and
        // no publish-done listeners are called at the end.
        String path = bindingConfig.getName();

        String version = null;
        // find out if there is a version
        try {
            version = bindingConfig.getVersion();
        } catch (Exception ignore) {
        }

        ServiceInstanceImpl serviceInstance = null;
        try {
            serviceInstance = getServiceInstanceObject(bindingConfig.getServiceClassRef());
        } catch (DisabledServiceException dse) {
            throw new RuntimeWrappedException(dse);
        } catch (ClassNotFoundException cnf) {
            throw new RuntimeWrappedException(cnf);
        }

        // set default ttl for stateful service
        try {
            serviceInstance.setTTL(bindingConfig.getDefaultTTL());
        } catch (Exception ignore) { /** default value from module */
        }

        // set the max instance
        try {
            if (bindingConfig.getMaxInstances() != null) {
                serviceInstance.setMaxInstances(bindingConfig.getMaxInstances());
            }
        } catch (Exception ignore) { /** default value from module */
        }

        ServiceEndpoint serviceEndpoint = createPersistentServiceEndpoint(path, version, serviceInstance, bindingConfig);
        // give the serviceEndpoint a configurable
        serviceEndpoint.setConfigurable(c);

        try {
            AttributesHelper.parseAttributes(c, serviceInstance.getClassSpace().getClassLoader(), serviceEndpoint.getAttributes());
        } catch (Exception ignore) {
            cat.error("Exception during parsing attributes of service endpoint " + serviceEndpoint.getPath(), ignore);
        }
        addServiceEndpointListeners(serviceEndpoint, bindingConfig);

        // create connector for serviceEndpoint
        ServiceConnector connector = null;
        boolean rawService;
        try {
            connector = addInitializedGetConnector(serviceEndpoint, bindingConfig);
            rawService = false;
        } catch (PublishException pub) {
            throw new RuntimeWrappedException(pub);
        }

        // check if this is a RawService
        try {
            rawService = RawService.class.
                isAssignableFrom(serviceEndpoint.getServiceInstance().getImplementationClass());
        } catch (ClassNotFoundException ignore) {
        } catch (NoClassDefFoundError ignore) {
            // happens when the classes are not available through the classspace. Probably
            // wsdl file used instead of servicebinding
        }

        // rawService decides whether this GET binding also enters the GET maps; either way, the
        // POST-side map for its path receives the connector.
        putToConnectorMaps(connector, rawService);

        // GET bindings are tracked separately in getBindingsOfInstance, keyed by the same instance
        // reference name.
        synchronized (getBindingsOfInstance) {
            Set bindings = (Set) getBindingsOfInstance.get(bindingConfig.getServiceClassRef());
            if (bindings == null) {
                bindings = new HashSet();
                getBindingsOfInstance.put(bindingConfig.getServiceClassRef(), bindings);
            }

            bindings.add(bindingConfig.getName());
        }

        try {
            if (bindingConfig.getPreload()) {
                preload(connector);
            }
        } catch (Exception ignore) {
        }
    }

    public void removeServiceBinding(String name) {
        removeServiceBinding(name, null);
    }

    /**
     * Unpublishing goes through the Registry. A null name is ignored, and a failed unpublish is
     * swallowed, so the caller gets no sign that nothing was removed.
     */
    public void removeServiceBinding(String name, String version) {
        if (name == null) {
            return;
        }

        try {
            Registry.unpublish(name, version);
        } catch (PublishException ignore) {
        }
    }

    public void addServiceInstance(Configurable c) {
        if (c == null) {
            return;
        }

    }

    /**
     * Under the serviceInstances lock, removes the instance's cached WebServiceContext, both
     * binding-name sets, the instance itself and its instanceToName entry, then unpublishes every
     * endpoint mapped to the instance. Unpublish failures are ignored, so the remaining endpoints
     * are still attempted.
     */
    public void removeServiceInstance(String name) {
        if (name == null) {
            return;
        }

        synchronized (serviceInstances) {
            if (serviceInstances.containsKey(name)) {
                ServiceInstanceImpl instance = (ServiceInstanceImpl) serviceInstances.get(name);
                serviceInstanceToWebServiceContext.remove(instance);
                synchronized (bindingsOfInstance) {
                    // remove bindings of the instance
                    bindingsOfInstance.remove(name);
                }
                synchronized (getBindingsOfInstance) {
                    // remove bindings of the instance
                    getBindingsOfInstance.remove(name);
                }
                ServiceInstance serviceInstance = (ServiceInstance) serviceInstances.remove(name);
                instanceToName.remove(name);

                // unppublish all service endpoints from the service instance
                synchronized (serviceInstanceToServiceEndpoints) {
                    Set serviceEndpoints = (Set) serviceInstanceToServiceEndpoints.get(serviceInstance);
                    // an instance without published endpoints has no entry
                    if (serviceEndpoints != null) {
                        synchronized (serviceEndpoints) {
                            // Iterating over an array copy keeps the loop independent of any
                            // change made to the set during unpublishing.
                            Object[] allEndpoints = serviceEndpoints.toArray();
                            for (int i = 0; i < allEndpoints.length; i++) {
                                try {
                                    Registry.unpublish(((ServiceEndpoint) allEndpoints[i]));
                                } catch (PublishException ignore) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns call mediators associated with the prtocol manager
     *
     * @return call mediators
     */
    public CallMediator[] getCallMediators() {
        // Null until init creates at least one call mediator, and null again after destroy.
        return callMediators;
    }


    /**
     * Implements the behaviour for GET HTTP method
     *
     * @param conn user connection
     */
    private void handleGetRequest(Connection conn) {
        // GET requests use only the GET maps. A debug query parameter turns the path into
        // "/debug". A path with no GET connector falls back to the "/wsdl" connector, and when
        // neither exists, this method writes nothing.
        OutputMessage output = conn.getOutputMessage();

        try {
            // set server name
            if (output != null) {
                output.setStringHeader("Server", Version.getVersion());
            }

            URI uri = conn.getURI();
            String path = uri.getPath();

            // hack to display debug information
            if (uri.getParameterNames() != null) {
                if (uri.getParameterNames().contains("debug")) {
                    path = "/debug";
                }
            }

            ServiceConnector getConnector = getGetConnector(path);
            if (getConnector == null) {
                // hack for RPC methods of services not http raw service.
                getConnector = getGetConnector("/wsdl");
            }

            if (getConnector != null) {
                // dispatch request
                dispatchRequest(conn, getConnector);
            }
        } catch (Throwable e) {
            // Any failure, Errors included, produces a 500 text/plain body holding the stack
            // trace; problems while writing that body are ignored.
            cat.error("Throwable during GET dispatch", e);
            try {
                StringWriter swriter = new StringWriter();
                e.printStackTrace(new PrintWriter(swriter));
                String faultString = "Internal server error: \r\n" + swriter.toString();
                try {
                    output.setStatusCode(500);
                    output.setContentType("text/plain");
                } catch (Exception ex2) {
                }
                output.write(faultString.getBytes("UTF-8"));
                output.close();
            } catch (Throwable t) {
                /* do nothing */
            }
        }
    }

    /**
     * PUT and DELETE share the GET maps. No match answers 405 and closes the output, and failures
     * answer 500 with the stack trace, as GET does.
     */
    private void handlePutOrDeleteRequest(Connection conn, String method) {
        OutputMessage output = conn.getOutputMessage();

        try {
            // set server name
            if (output != null) {
                output.setStringHeader("Server", Version.getVersion());
            }
            URI uri = conn.getURI();
            String path = uri.getPath();
            ServiceConnector getConnector = getGetConnector(path);
            if (getConnector != null) {
                // dispatch request
                dispatchRequest(conn, getConnector);
            } else if (output != null) {
                output.setStatusCode(405);
                output.close();
            }
        } catch (Throwable e) {
            cat.error("Throwable during " + method + " dispatch", e);
            try {
                StringWriter swriter = new StringWriter();
                e.printStackTrace(new PrintWriter(swriter));
                String faultString = "Internal server error: \r\n" + swriter.toString();
                try {
                    output.setStatusCode(500);
                    output.setContentType("text/plain");
                } catch (Exception ex2) {
                }
                output.write(faultString.getBytes("UTF-8"));
                output.close();
            } catch (Throwable t) {
                /* do nothing */
            }
        }
    }


    /**
     * Get a definition for the service endpoint.
     *
     * @param serviceEndpoint service endpoint to get Definition for
     * @return Definition generated for the service endpoint
     * @throws PublishException
     * @throws DisabledServiceException
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws WSDLException
     */

    public Definition getDefinition(ServiceEndpoint serviceEndpoint)
        throws WSDLException, PublishException, IOException, DisabledServiceException, ClassNotFoundException {
        // get connector for this path
        ServiceConnector connector = getConnector(serviceEndpoint.getPath());
        // Endpoints are compared by identity, first against the head connector for the path and
        // then against each older version, so a different endpoint object with the same path is
        // not found. Null means that no connector carries this endpoint.
        if (connector != null) {
            if (connector.getServiceEndpoint() == serviceEndpoint) {
                // get the definition from current connector
                return getDefinition(connector, null, false);
            } else {
                // try the older versions
                VersionCollection olderConnectors = connector.getOlderVersions();
                if (olderConnectors.size() > 0) {
                    // search older versions for this servce endpoint
                    for (Iterator connectors = olderConnectors.iterator(); connectors.hasNext();) {
                        ServiceConnector olderConnector = (ServiceConnector) connectors.next();
                        if (olderConnector.getServiceEndpoint() == serviceEndpoint) {
                            // get the definition from older version connector
                            return getDefinition(olderConnector, null, false);
                        }
                    }
                }
            }
        }
        // failed to get connector
        return null;
    }

    /**
     * Resolves the POST connector for the path; a null connector makes the main overload return
     * null.
     */
    public Definition getDefinition(String path, String serviceURI, boolean setURI)
        throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {
        ServiceConnector connector = getConnector(path);
        return getDefinition(connector, serviceURI, setURI);
    }

    public Definition getDefinition(ServiceConnector connector, String serviceURI, boolean setURI)
        throws PublishException, DisabledServiceException, IOException, ClassNotFoundException, WSDLException {
        // allHeaders defaults to true here.
        return getDefinition(connector, serviceURI, setURI, true);
    }

    public Definition getDefinition(ServiceConnector connector, String serviceURI, boolean setURI, boolean allHeaders)
        throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {
        // resolveRelativeUris defaults to false here.
        return getDefinition(connector, serviceURI, setURI, allHeaders, false);
    }

    /**
     * Locks on the connector's endpoint, so only one thread at a time generates the WSDL for it.
     * The cache key is the endpoint plus both flags. A miss runs the listener chain, and a null
     * result is returned without caching, so the next call runs the chain again.
     */
    public Definition getDefinition(ServiceConnector connector, String serviceURI, boolean setURI, boolean allHeaders, boolean resolveRelativeUris)
        throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {

        if (connector == null) {
            return null;
        }

        synchronized (connector.getServiceEndpoint()) {

            ServiceEndpoint serviceEndpoint = connector.getServiceEndpoint();
            DefinitionCacheItem defCacheItem = new DefinitionCacheItem(serviceEndpoint, allHeaders, resolveRelativeUris);
            Definition def = (Definition) definitions.get(defCacheItem);

            ServiceBindingConfig config = null;
            WSDLConfig wsdlConfig = null;

            // A binding without a WSDL section gets an empty one stored in its config, so
            // listeners such as ClassToWsdlListener can record the service QName there.
            if (def == null) {
                // get from wsdl config
                config = connector.getConfig();
                wsdlConfig = config.getWsdl();

                if (wsdlConfig == null) {
                    wsdlConfig = config.newWsdl();
                    config.setWsdl(wsdlConfig);
                }

                // generate constant part WSDL
                ServiceInstanceImpl instance = connector.getService();
                ClassLoader classLoader = getInstanceClassLoader(instance);

                RuntimeListenerWSDLEvent event = new RuntimeListenerWSDLEvent(connector,
                    config,
                    instance.getImplementationClassName(),
                    null,
                    classLoader,
                    allHeaders);

                def = invokeListenersOnGenerateWSDL(event); //generate
                if (def == null) {
                    return null;
                }

                // The cached Definition is the same object that setUri below edits, so the port
                // addresses written into it are seen by every later hit on this cache entry.
                definitions.put(defCacheItem, def);
            }

            if (setURI) {
                if (connector == null) {
                    return def;
                }
                // On a cache hit, config is still null here, which makes setUri read the binding
                // config from the connector.
                setUri(config, connector, wsdlConfig, def, serviceURI);
            }

            // Relative import and schema locations are resolved against serviceURI plus "/wsdl" in
            // a reparsed copy, so the cached Definition keeps its relative locations; a null or
            // empty serviceURI skips this step.
            if (resolveRelativeUris) {
                if (serviceURI != null && serviceURI.length() != 0) {
                    def = resolveRelativeUris(serviceURI + "/wsdl", def);
                }
            }

            return def;
        }
    }

    /**
     * Prefers the instance's class space, then the loader of the implementation class. That loader
     * is null for a class loaded by the bootstrap loader, and in that case the WASP class space
     * loader is used.
     */
    private ClassLoader getInstanceClassLoader(ServiceInstanceImpl instance) throws ClassNotFoundException {
        ClassLoader classLoader;
        // get classloader
        if (instance.getClassSpace() != null) {
            classLoader = instance.getClassSpace().getClassLoader();
        } else {
            classLoader = instance.getImplementationClass().getClassLoader();
        }

        if (classLoader == null) {
            classLoader = ClassSpaceHelper.getWaspClassSpace().getClassLoader();
        }
        return classLoader;
    }

    /**
     * Picks the WSDL service named in the binding's WSDL config, or else the first service in the
     * definition's map order, whose QName is then written back to the config. It then rewrites
     * every SOAP and HTTP address on that service's ports, and a serviceURL in the binding config
     * overrides serviceURI for both kinds.
     */
    private void setUri(ServiceBindingConfig config, ServiceConnector connector, WSDLConfig wsdlConfig, Definition def, String serviceURI) {
        if (config == null) {
            config = connector.getConfig();
            wsdlConfig = config.getWsdl();
        }

        Service service = null;
        if (wsdlConfig != null && wsdlConfig.getService() != null) {
            service = def.getService(wsdlConfig.getService());
        }
        if (service == null) {
            Map services = def.getServices();
            for (Iterator i = services.values().iterator(); i.hasNext();) {
                service = (Service) i.next();
                break;
            }

            if (service != null) {
                wsdlConfig.setService(service.getQName());
            }
        }

        // set the uri for the service if exists
        if (service != null) {
            // customize the result
            Map portsMap = service.getPorts();
            Port port;
            for (Iterator it = portsMap.values().iterator(); it.hasNext();) {
                port = (Port) it.next();
                // check extensibility elements
                for (Iterator extElementI = port.getExtensibilityElements().iterator();
                     extElementI.hasNext();) {
                    ExtensibilityElement extE = (ExtensibilityElement) extElementI.next();
                    // A port may carry both address kinds, and each one receives the same value.
                    if (extE instanceof SOAPAddress) {
                        SOAPAddress soapAddress;
                        soapAddress = (SOAPAddress) extE;

                        // override created service address
                        String overridingSOAPAddress = config.getServiceURL();
                        if (overridingSOAPAddress != null) {
                            soapAddress.setLocationURI(overridingSOAPAddress);
                        } else {
                            soapAddress.setLocationURI(serviceURI);
                        }
                    }
                    if (extE instanceof HTTPAddress) {
                        HTTPAddress httpAddress;
                        httpAddress = (HTTPAddress) extE;

                        // override created service address

                        String overridingHTTPAddress = config.getServiceURL();
                        if (overridingHTTPAddress != null) {
                            httpAddress.setLocationURI(overridingHTTPAddress);
                        } else {
                            httpAddress.setLocationURI(serviceURI);
                        }
                    }
                }
            }
        }
    }

    /**
     * Built once per JVM by getServerGUID and reused afterwards.
     */
    private static String serverGUID;

    /**
     * Double-checked creation under the RegistryImpl class lock. The value is the local host name,
     * a GMT timestamp and a random 64-bit number in upper-case hex, joined with ":" separators. A
     * failure, such as looking up the local host, throws RuntimeException.
     */
    public static String getServerGUID() {
        if (serverGUID == null) {
            synchronized (RegistryImpl.class) {
                if (serverGUID == null) {
                    try {
                        InetAddress iA = InetAddress.getLocalHost();
                        DateFormat dF = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
                        dF.setTimeZone(TimeZone.getTimeZone("GMT"));
                        serverGUID = iA.getHostName() + ":" + dF.format(new Date()) + " GMT:" + Long.toHexString((new Random()).nextLong()).toUpperCase();
                    } catch (Exception e) {
                        throw new RuntimeException("Cannot create server GUID: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            }
        }
        return serverGUID;
    }

    /**
     * Builds a direct stub only when both ends are served here. The URL must map to a local path,
     * the current thread must hold a WSContext whose path has a connector, and the target path
     * must have a connector. If any of these is missing, the result is null.
     */
    public Object createDirectSmartStub(Class stubInterface, String serviceURL, String instanceId) throws MalformedURLException {

        if (serviceURL == null) {
            return null;
        }

        String localServiceURI = transportRepository.getLocalPath(new Endpoint(serviceURL));
        if (localServiceURI == null) {
            return null;
        }

        WSContext callerContext = WSContext.getInstance();
        ServiceConnector caller = null;

        if (callerContext != null) {
            caller = getConnector(callerContext.getPath());
        }

        if (caller == null) {
            return null;
        }

        ServiceConnector callee = getConnector(localServiceURI);
        if (callee == null) {
            return null;
        }

        return callee.createDirectSmartStub(caller, stubInterface, instanceId);
    }

    /**
     * Adds to the static list that all managers share.
     */
    public void registerServiceCreationListener(EndpointCreationListener listener) {
        synchronized (serviceCreationListeners) {
            serviceCreationListeners.add(listener);
        }
    }

    /**
     * Calls each registered listener's serviceCreated, in registration order.
     */
    public void invokeServiceCreationListeners() {
        for (int i = 0; i < serviceCreationListeners.size(); i++) {
            EndpointCreationListener listener = (EndpointCreationListener) serviceCreationListeners.get(i);
            listener.serviceCreated();
        }
    }

    // *************************************************************
    //
    // Implementation of the primary IRegistry api:
    // Implementation
    //
    // *************************************************************

    public String[] getServiceInstanceNames() {
        // do not need synchronization
        return (String[]) instanceToName.values().toArray(new String[0]);
    }

    public WebServiceContext addServiceInstance(Class serviceClass) {
        return addServiceInstanceHelper(null, serviceClass);
    }

    /**
     * Uses the given object as the implementation; the Class variant instead creates one through
     * the public no-argument constructor.
     */
    public WebServiceContext addServiceInstance(Object serviceObject) {
        return addServiceInstanceHelper(serviceObject, serviceObject.getClass());
    }

    /**
     * Synchronized on the manager, so names are generated and registered one at a time. The
     * instance gets a generated name and no configurable and is registered immediately; a failure
     * creating the object is wrapped in RuntimeWrappedException.
     */
    private synchronized WebServiceContext addServiceInstanceHelper(Object obj, Class cls) {
        Object object = obj;
        try {
            if (object == null) {
                object = cls.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }

        String name = InstanceNameGenerator.generateName(object);
        ServiceInstanceImpl newInst = new ServiceInstanceImpl(object, null, name);
        synchronized (serviceInstances) {
            serviceInstances.put(name, newInst);
        }

        newInst.setRegistered();

        return getWebServiceContext(name, newInst);
    }

    public void removeServiceInstance(WebServiceContext svc) {
        removeServiceInstance(svc.getServiceInstanceName());
    }

    /**
     * Creates a plain endpoint, publishes it through the Registry and wraps it in a new WSContext,
     * which replaces any cached one for that endpoint. A publish error is reported as
     * InvalidEndpointPathException.
     */
    public WSContext addServiceEndpoint(WebServiceContext svcInstance, String path) throws InvalidEndpointPathException {
        ServiceInstance serviceInstance = svcInstance.getServiceInstance();
        ServiceEndpoint serviceEndpoint = ServiceEndpoint.create(path, serviceInstance);
        try {
            Registry.publish(serviceEndpoint);
        } catch (PublishException ex) {
            throw new InvalidEndpointPathException("Backward compatibility code: " + ex.toString());
        }
        return createWSContext(serviceEndpoint);
    }


    /**
     * Reads the WSDL with verbose output off, passing the namespace URI of serviceQName as the
     * first readWSDL argument when a name is given, then publishes the endpoint with that
     * definition.
     */
    public WSContext addServiceEndpoint(WebServiceContext svcInstance, String path, String wsdlURI, QName serviceQName)
        throws InvalidEndpointPathException, WSDLException {
        WSDLFactory wsdlFactory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
        WSDLReader reader = wsdlFactory.newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = null;
        if (serviceQName != null) {
            def = reader.readWSDL(serviceQName.getNamespaceURI(), wsdlURI);
        } else {
            def = reader.readWSDL(null, wsdlURI);
        }
        return addServiceEndpoint(svcInstance, path, def, serviceQName);
    }

    public WSContext addServiceEndpoint(WebServiceContext svcInstance, String path, Definition wsdl, QName serviceQName)
        throws InvalidEndpointPathException {
        ServiceInstance serviceInstance = svcInstance.getServiceInstance();
        ServiceEndpoint serviceEndpoint = ServiceEndpoint.create(path, serviceInstance);
        serviceEndpoint.setWSDL(wsdl);
        serviceEndpoint.setWSDLServiceName(serviceQName);
        try {
            Registry.publish(serviceEndpoint);
        } catch (PublishException ex) {
            throw new InvalidEndpointPathException("Backward compatibility code: " + ex.toString());
        }
        return createWSContext(serviceEndpoint);
    }

    /**
     * Binding-based endpoints are the persistent ones; endpoints published at run time through
     * addServiceEndpoint are created by ServiceEndpoint.create instead.
     */
    private ServiceEndpoint createPersistentServiceEndpoint(String path,
                                                            String version,
                                                            ServiceInstance serviceInstance,
                                                            ServiceBindingConfig bindingConfig) {
        ServiceEndpointImpl endpoint = createServiceEndpoint(path, version, serviceInstance, bindingConfig);
        endpoint.setPersistent(true);
        return endpoint;
    }

    /**
     * Sets the version, records the endpoint under its instance in
     * serviceInstanceToServiceEndpoints, takes the WSDL service name from the binding's WSDL
     * section when there is one, and marks the endpoint registered.
     */
    private ServiceEndpointImpl createServiceEndpoint(String path,
                                                      String version,
                                                      ServiceInstance serviceInstance,
                                                      ServiceBindingConfig bindingConfig) {
        ServiceEndpointImpl endpoint = new ServiceEndpointImpl(path, serviceInstance);
        endpoint.setVersion(version);
        mapServiceInstances(endpoint);
        if (bindingConfig != null) {
            WSDLConfig wsdlConfig = bindingConfig.getWsdl();
            if (wsdlConfig != null) {
                endpoint.setWSDLServiceName(wsdlConfig.getService());
            }
        }

        endpoint.setRegistered(true);
        return endpoint;
    }

    /**
     * Maps the service instance to its type and all its service endpoints;
     *
     * @param se service endpoint being mapped
     */

    protected void mapServiceInstances(ServiceEndpoint se) {
        // The per-instance set is created on first use under the serviceInstances lock, and each
        // addition also locks the set, the same lock removeServiceInstance holds while copying it.
        ServiceInstance serviceInstance = se.getServiceInstance();
        synchronized (serviceInstances) {
            // map the endpoint to the instance
            Set endpoints = (Set) serviceInstanceToServiceEndpoints.get(serviceInstance);
            if (endpoints == null) {
                endpoints = new HashSet();
                serviceInstanceToServiceEndpoints.put(serviceInstance, endpoints);
            }

            synchronized (endpoints) {
                endpoints.add(se);
            }
        }
    }

    /**
     * Each listener reference must exist in the listener repository. The first unknown reference
     * throws RuntimeException, and the listeners attached before it stay on the endpoint.
     */
    protected void addServiceEndpointListeners(ServiceEndpoint serviceEndpoint, ServiceBindingConfig bindingConfig) {
        ServiceBindingConfig.Listener[] listeners = bindingConfig.getListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ServiceBindingConfig.Listener listener = listeners[i];
                String refName = listener.getRef();
                ServiceEndpointListener endpointListener = listenerRepository.getServiceEndpointListener(refName);
                if (endpointListener != null) {
                    serviceEndpoint.addListener(endpointListener);
                } else {
                    throw new RuntimeException("Cannot add listener: " + refName + " for service endpoint: " + serviceEndpoint.getPath() + ". Listener doesn't exist.");
                }
            }
        }
    }

    /**
     * Unpublishes by path only, passing no version.
     */
    public void removeServiceEndpoint(WSContext serviceContext) {
        removeServiceBinding(serviceContext.getPath());
    }

    /**
     * Registers the instance, publishes the endpoint, enables the instance and waits for state 4.
     * An invalid state transition is ignored, and the context is returned anyway.
     */
    public WSContext addService(String path, Class serviceClass) throws InvalidEndpointPathException {
        WebServiceContext inst = addServiceInstance(serviceClass);
        WSContext retval = addServiceEndpoint(inst, path);

        try {
            ServiceInstanceImpl serviceInstance = (ServiceInstanceImpl) serviceInstances.get(inst.getServiceInstanceName());
            serviceInstance.enable();

            try {
                serviceInstance.waitForState(4);
            } catch (InterruptedException ex) {
                cat.error("Waiting on initialization of service instance interrupted:" + path);
            }
        } catch (InvalidStateTransitionException ex) {
        }
        return retval;
    }

    /**
     * Same sequence as the Class variant, with the given object as the implementation.
     */
    public WSContext addService(String path, Object svc) throws InvalidEndpointPathException {
        WebServiceContext inst = addServiceInstance(svc);
        WSContext retval = addServiceEndpoint(inst, path);

        try {
            ServiceInstanceImpl serviceInstance = (ServiceInstanceImpl) serviceInstances.get(inst.getServiceInstanceName());
            serviceInstance.enable();

            // waits for service to be in state
            try {
                serviceInstance.waitForState(4);
            } catch (InterruptedException ex) {
                cat.error("Waiting on initialization of service instance interrupted:" + path);
            }
        } catch (InvalidStateTransitionException ex) {
        }

        return retval;
    }

    /**
     * May create the instance from configuration. A null result becomes
     * ServiceInstanceNotFoundException, and the returned context is shared with later calls for
     * the same instance.
     */
    public WebServiceContext getServiceInstance(String serviceName)
        throws ServiceInstanceNotFoundException {

        ServiceInstanceImpl inst;
        try {
            inst = getServiceInstanceObject(serviceName);
        } catch (DisabledServiceException dse) {
            throw new ServiceInstanceNotFoundException("Service " + serviceName + " is disabled");
        } catch (ClassNotFoundException e) {
            throw new ServiceInstanceNotFoundException("Service " + serviceName + " returned ClassNotFoundException during " + "initialization.");
        }

        if (inst == null) {
            throw new ServiceInstanceNotFoundException("No such service name: " + serviceName);
        }
        return getWebServiceContext(serviceName, inst);
    }

    /**
     * One WebServiceContext per instance; removeServiceInstance drops the entry.
     */
    private Map serviceInstanceToWebServiceContext = new HashMap();

    /**
     * Returns the cached context for the instance, creating it with the given name on first use.
     */
    public WebServiceContext getWebServiceContext(String name,
                                                  ServiceInstance serviceInstance) {
        WebServiceContextImpl retVal = (WebServiceContextImpl) serviceInstanceToWebServiceContext.get(serviceInstance);
        if (retVal == null) {
            retVal = new WebServiceContextImpl(name, serviceInstance.getContext());
            serviceInstanceToWebServiceContext.put(serviceInstance, retVal);
        }
        return retVal;
    }

    /**
     * One WSContext per endpoint; createWSContext overwrites entries, while getWSContext only
     * fills in missing ones.
     */
    private Map serviceEndpointToWSContext = new HashMap();

    public WSContext getWSContext(ServiceEndpoint serviceEndpoint) {
        WSContextImpl retVal = (WSContextImpl) serviceEndpointToWSContext.get(serviceEndpoint);
        if (retVal == null) {
            retVal = new WSContextImpl(serviceEndpoint);
            serviceEndpointToWSContext.put(serviceEndpoint, retVal);
        }
        return retVal;
    }

    private WSContext createWSContext(ServiceEndpoint serviceEndpoint) {
        WSContextImpl retVal = new WSContextImpl(serviceEndpoint);
        serviceEndpointToWSContext.put(serviceEndpoint, retVal);
        return retVal;
    }
    
    /**
     * POST and GET each check their own connector maps; any other transport method has no map and
     * always ends in the exception. The context itself is built from the Registry's endpoint for
     * the path.
     */
    public WSContext getServiceEndpoint(String path, TransportMethod transportMethod) throws InvalidEndpointPathException {

        ServiceConnector conn = (transportMethod == TransportMethod.POST ? getConnector(path) :
            (transportMethod == TransportMethod.GET ? getGetConnector(path) : null));
        if (conn == null) {
            throw new InvalidEndpointPathException("No such service path");
        }

        return getWSContext(Registry.getServiceEndpoint(path));
    }

    /**
     * Maps each instance to the set of its endpoints; filled by mapServiceInstances and read by
     * removeServiceInstance and by the endpoint listing methods.
     */
    protected Map serviceInstanceToServiceEndpoints = new HashMap();

    /**
     * Its values are the names listed by getManagedServices and getServiceInstanceNames.
     */
    protected Map instanceToName = new HashMap();

    /**
     * Returns an empty array for an instance with no endpoints; paths come out in the set's
     * iteration order.
     */
    public String[] getServiceEndpointsPaths(WebServiceContext svc) {
        ServiceInstance serviceInstance = svc.getServiceInstance();
        List result = new ArrayList(20);
        Set endpoints = (Set) serviceInstanceToServiceEndpoints.get(serviceInstance);
        if (endpoints == null) {
            return new String[0];
        }
        for (Iterator i = endpoints.iterator(); i.hasNext();) {
            ServiceEndpoint serviceEndpoint = (ServiceEndpoint) i.next();
            result.add(serviceEndpoint.getPath());
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    public WSContext[] getServiceEndpoints(WebServiceContext svc) {
        ServiceInstance serviceInstance = svc.getServiceInstance();
        List result = new ArrayList(20);
        Set endpoints = (Set) serviceInstanceToServiceEndpoints.get(serviceInstance);
        if (endpoints == null) {
            return new WSContext[0];
        }
        for (Iterator i = endpoints.iterator(); i.hasNext();) {
            ServiceEndpoint serviceEndpoint = (ServiceEndpoint) i.next();
            result.add(getWSContext(serviceEndpoint));
        }
        return (WSContext[]) result.toArray(new WSContext[result.size()]);
    }

    /**
     * Throws for an unknown name, while an instance with no endpoints gives an empty array.
     */
    public String[] getServiceEndpointsPaths(String name) throws ServiceInstanceNotFoundException {
        ServiceInstanceImpl serviceInstance;
        serviceInstance = (ServiceInstanceImpl) serviceInstances.get(name);
        if (serviceInstance == null) {
            throw new ServiceInstanceNotFoundException("Service instance not found");
        }
        List result = new ArrayList(20);
        Set endpoints = (Set) serviceInstanceToServiceEndpoints.get(serviceInstance);
        if (endpoints == null) {
            return new String[0];
        }
        for (Iterator i = endpoints.iterator(); i.hasNext();) {
            ServiceEndpoint serviceEndpoint = (ServiceEndpoint) i.next();
            result.add(serviceEndpoint.getPath());
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * The collaborators and the configuration are set by load and init, not here.
     */
    public ServiceManagerImpl() {
    }

    /**
     * Connection handler grouping all communication methods in one class
     */
    class DispatcherConnHandler implements ConnectionHandler {

        /**
         * Handles POST method
         *
         * @param connection server connection
         */
        public void handlePost(ServerConnection connection) {
            // POST goes through dispatch, which uses the POST maps and tracks request state.
            dispatch(connection);
        }

        /**
         * Handles GET method
         *
         * @param connection server connection
         */
        public void handleGet(ServerConnection connection) {
            handleGetRequest(connection);
        }

        /**
         * Handles PUT method
         *
         * @param connection server connection
         */
        public void handlePut(ServerConnection connection) {
            // PUT and DELETE share one handler, which uses the method name only in log messages.
            handlePutOrDeleteRequest(connection, "PUT");
        }

        /**
         * Handles DELETE method
         *
         * @param connection server connection
         */
        public void handleDelete(ServerConnection connection) {
            handlePutOrDeleteRequest(connection, "DELETE");
        }
    }

    /**
     * Runs on the daemon timer at the sweep interval set in load.
     */
    class InstanceCleanerTask extends TimerTask {

        /**
         * Checks all services to expire the ServiceInstances
         * if the initialized ServiceInstance is over its TTL
         */
        public void run() {
            // Holds IWasp.destroyMutex for the whole sweep, so it never overlaps code holding the
            // same mutex, and skips the sweep while the manager is stopped.
            synchronized (IWasp.destroyMutex) {
                synchronized (Context.class) {
                    if (stopped) {
                        return;
                    }
                }

                // check services from each connector type
                expireServices(connectors);
                expireServices(wildConnectorsB);
                expireServices(wildConnectorsE);
                expireServices(getConnectors);
                expireServices(wildGetConnectorsB);
                expireServices(wildGetConnectorsE);
            }
        }


        /**
         * Processes connectors map for checking for obsolete ServiceInstances
         */
        private void expireServices(Map connectors) {
            ServiceRegistry registry;
            ServiceConnector con;

            // Each map is locked while its registries are asked to expire, with the current time
            // passed in whole seconds; for example 12345 ms becomes 12. Connectors without a
            // registry are skipped, and only head connectors are visited, not older versions.
            synchronized (connectors) {
                Iterator entries = connectors.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    con = (ServiceConnector) entry.getValue();

                    if (con != null) {
                        registry = con.getRegistry();
                        if (registry != null) {
                            registry.expireServices(System.currentTimeMillis() / 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the SOAP headers and schemas of every handler in the named chain and hands them to
     * the generator. A header is kept when its direction has bit 1 or bit 2 set, so direction 4
     * alone is skipped. The first header with a given name wins, while schemas are appended from
     * each handler without removing duplicates. Depends on handlerRepo, which init sets.
     */
    public static void addChainHeaders(Java2WSDL java2WSDL, String name) {
        HandlerRepository.HandlerChainRepresentation repre = handlerRepo.getHandlerChain(name);
        List handlerInfos = new ArrayList(repre.getHandlerInfos());
        HashMap headers = new HashMap();
        ArrayList schemata = new ArrayList();

        for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
            WaspHandlerInfoImpl handlerInfo = (WaspHandlerInfoImpl) it.next();
            Header[] waspHeaders = handlerInfo.getWASPHeaders();
            for (int i = 0; i < waspHeaders.length; i++) {
                Header waspHeader = waspHeaders[i];
                boolean isIn = ((waspHeader.getDirection() & 1) == 1);
                boolean isOut = ((waspHeader.getDirection() & 2) == 2);
                if (isIn || isOut) {
                    if (!headers.containsKey(waspHeader.getName())) {
                        headers.put(waspHeader.getName(), waspHeader);
                    }
                }
            }
            schemata.addAll(Arrays.asList(handlerInfo.getSchemas()));
        }
        java2WSDL.addHeaders((Header[]) headers.values().toArray(new Header[headers.size()]), (Schema[]) schemata.toArray(new Schema[schemata.size()]));
    }


    /**
     * Writes the definition out and reads it back with document imports, verbose output and syntax
     * checking off, giving an independent copy to edit. The locations of wsdl:import elements, and
     * the schemaLocation of xsd import, include and redefine elements in the types section, are
     * then resolved against baseUri.
     */
    private Definition resolveRelativeUris(String baseUri, Definition wsdl) throws WSDLException {
        // clone wsdl
        String wsdlStr = WSDLUtil.writeWSDL(wsdl);
        WSDLReader wsdlReader = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
        wsdlReader.setFeature("javax.wsdl.verbose", false);
        wsdlReader.setFeature("javax.wsdl.importDocuments", false);
        wsdlReader.setFeature("WSDLSyntaxChecking", false);
        wsdl = wsdlReader.readWSDL(null, new InputSource(new StringReader(wsdlStr)));

        // process imports
        Map imports = wsdl.getImports();

        if (imports != null) {
            for (Iterator importsValueIter = imports.values().iterator(); importsValueIter.hasNext();) {
                // values of the imports map are lists of Import
                List curNsList = (List) importsValueIter.next();
                for (Iterator importsIter = curNsList.iterator(); importsIter.hasNext();) {
                    Import imp = (Import) importsIter.next();
                    String uri = imp.getLocationURI();
                    if (uri != null) {
                        String resolvedUri = RelativeUriResolver.resolveRelative(baseUri, uri);
                        if (!resolvedUri.equals(uri)) {
                            imp.setLocationURI(resolvedUri);
                        }
                    }
                }
            }
        }

        // process <xsd:import>, <xsd:include> and <xsd:redefine> elements
        Types types = wsdl.getTypes();
        if (types != null && types.getExtensibilityElements() != null) {
            for (Iterator i = types.getExtensibilityElements().iterator(); i.hasNext();) {
                Object o = i.next();
                // Only schemas held as raw DOM in UnknownExtensibilityElement are processed; any
                // other extensibility element in types is left as it is.
                if (!(o instanceof UnknownExtensibilityElement)) {
                    continue;
                }
                UnknownExtensibilityElement cee = (UnknownExtensibilityElement) o;
                Element schemaElement = cee.getElement();
                adjustSchemaLocation(schemaElement.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "import"), baseUri);
                adjustSchemaLocation(schemaElement.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "include"), baseUri);
                adjustSchemaLocation(schemaElement.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "redefine"), baseUri);
            }
        }

        return wsdl;
    }

    /**
     * An attribute is changed only when resolution alters its value, and elements without
     * schemaLocation, such as an import naming only a namespace, are skipped.
     */
    private void adjustSchemaLocation(NodeList nodes, String baseUri) {
        int limit = nodes.getLength();
        for (int p = 0; p < limit; p++) {
            Node cn = nodes.item(p);
            NamedNodeMap attributes = cn.getAttributes();
            if (attributes != null) {
                Node schemaLocationNode = attributes.getNamedItem("schemaLocation");
                if (schemaLocationNode != null) {
                    String uri = schemaLocationNode.getNodeValue();
                    String resolvedUri = RelativeUriResolver.resolveRelative(baseUri, uri);
                    if (!resolvedUri.equals(uri)) {
                        schemaLocationNode.setNodeValue(resolvedUri);
                    }
                }
            }
        }
    }

    /**
     * Event passed to the service manager listener to be processed
     */
    protected static class RuntimeListenerWSDLEvent implements ServiceManagerListener.WSDLGenerationEvent {
        ServiceBindingConfig config;
        String instanceName;
        Definition wsdl;
        ClassLoader classLoader;
        ServiceEndpointContext context;
        boolean allHeaders;

        /**
         * The endpoint context is taken from the connector during construction; the connector
         * itself is not kept.
         */
        public RuntimeListenerWSDLEvent(ServiceConnector connector,
                                        ServiceBindingConfig config,
                                        String instanceName,
                                        Definition wsdl,
                                        ClassLoader classLoader, boolean allHeaders) {
            this.config = config;
            this.instanceName = instanceName;
            this.wsdl = wsdl;
            this.classLoader = classLoader;
            this.context = connector.getServiceEndpoint().getContext();
            this.allHeaders = allHeaders;
        }

        public ServiceBindingConfig getServiceBindingConfig() {
            return config;
        }

        public void setServiceBindingConfig(ServiceBindingConfig config) {
            this.config = config;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String name) {
            this.instanceName = name;
        }

        public Definition getWSDL() {
            return wsdl;
        }

        /**
         * Listeners pass results to one another through this field, and
         * invokeListenersOnGenerateWSDL returns its final value.
         */
        public void setWSDL(Definition wsdl) {
            this.wsdl = wsdl;
        }

        public ClassLoader getClassLoader() {
            return classLoader;
        }

        public void setClassLoader(ClassLoader classLoader) {
            this.classLoader = classLoader;
        }

        public ServiceEndpointContext getServiceEndpointContext() {
            return context;
        }

        public void setServiceEndpointContext(ServiceEndpointContext context) {
            this.context = context;
        }

        public boolean isAllHeaders() {
            return allHeaders;
        }
    }

    /**
     * Listener creating service implementations from class names.
     */
    protected static class ClassServiceManagerListener implements ServiceManagerListener {


        /**
         * Callback for generating wsdl when no qualified version available.
         *
         * @param event WSDLGenerationEvent informations about generation request.
         * @throws PublishException if exception occures during event processing
         */
        public void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException {
        }

        /**
         * Callback for implementation of the service. All service instances
         *
         * @param name             class name of the service instance implementation
         * @param ccl classLoader to use for service instance creation
         * @return instance of the service implementation.
         * @throws IllegalAccessException
         * @throws InstantiationException
         * @throws ClassNotFoundException
         */
        public Object onObtainImplamentation(String name, ClassLoader ccl)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            // Names containing '/', '\\' or ':' are not treated as class names and get null, so
            // later listeners in the list still get a chance. "com.x.Calc" passes and "wsdl:calc"
            // does not. Load failures and constructor problems propagate as the declared
            // exceptions.
            if (!isClassName(name)) {
                return null; //not a class name
            }

            // Instantiates through the public no-argument constructor via Class.newInstance.
            Class clazz = ccl.loadClass(name);
            return clazz.newInstance();
        }

        private boolean isClassName(String name) {
            if (name == null) return false;
            // class names should not contain, \ / and :
            return (name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('/') == -1 && name.indexOf(':') == -1);
        }
    }

    protected class WsdlFromFileListener implements ServiceManagerListener {

        /**
         * Callback for implementation of the service. All service instances
         *
         * @param name             class name of the service instance implementation
         * @param contextClassLoader classLoader to use for service instance creation
         * @return instance of the service implementation.
         * @throws InstantiationException
         * @throws IllegalAccessException
         * @throws ClassNotFoundException
         */

        public Object onObtainImplamentation(String name, ClassLoader contextClassLoader)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            return null;
        }

        /**
         * Callback for generating wsdl when no qualified version available.
         *
         * @param event WSDLGenerationEvent informations about generation request.
         * @throws PublishException if exception occures during event processing
         */
        public void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException {
            if (event.getWSDL() != null) return; // wsdl is already generated

            if (event.getServiceBindingConfig() == null) {
                return;
            }
            Definition def = null;

            //generate constant part of WSDL from file
            WSDLConfig wsdlConfig = event.getServiceBindingConfig().getWsdl();
            if (wsdlConfig == null) {
                return;
            }
            String file = wsdlConfig.getFile();
            if (file == null) {
                return;
            }

            String path = event.getServiceEndpointContext().getServiceEndpoint().getPath();
            if (path == null) {
                return;
            }

            // Only the exact POST map is consulted, so endpoints filed under wildcard paths return
            // here without a WSDL from file.
            ServiceConnector connector = (ServiceConnector) connectors.get(path);
            if (connector == null) {
                return;
            }

            // The file name is appended to the connector's root path without a separator, and the
            // result is looked up in the WSDL repository; any failure becomes a PublishException.
            String url = connector.getRootPath() + file;
            try {
                def = wsdlRepository.getDefinition(url);
            } catch (Exception e) {
                throw new PublishException("Can't read WSDL ", e);
            }

            event.setWSDL(def);
        }
    }

    protected class RuntimeRegisteredWSDLsListener implements ServiceManagerListener {

        /**
         * Callback for implementation of the service. All service instances
         *
         * @param name             class name of the service instance implementation
         * @param contextClassLoader classLoader to use for service instance creation
         * @return instance of the service implementation.
         * @throws IllegalAccessException
         * @throws InstantiationException
         * @throws ClassNotFoundException
         */
        public Object onObtainImplamentation(String name, ClassLoader contextClassLoader)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            return null;
        }

        /**
         * Callback for generating wsdl when no qualified version available.
         *
         * @param event WSDLGenerationEvent informations about generation request
         * @throws PublishException if exception occures during event processing
         */
        public void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException {
            if (event.getWSDL() != null) return; // already defined

            // Uses the definition already held by the endpoint, and leaves the event unchanged
            // when the endpoint has none.
            ServiceEndpointImpl endpoint = (ServiceEndpointImpl) event.getServiceEndpointContext().getServiceEndpoint();
            Definition wsdl = endpoint.getDefinition();

            if (wsdl != null) {
                event.setWSDL(wsdl);
            }
        }
    }

    /**
     * Listener used to generate WSDLs from instances.
     * This listener checks whether the name of the instance is fully qualified name of a class,
     * and tries to generate service out of the class if it is so.
     */
    protected class ClassToWsdlListener implements ServiceManagerListener {

        /**
         * Callback for implementation of the service. All service instances
         *
         * @param name             class name of the service instance implementation
         * @param contextClassLoader classLoader to use for service instance creation
         * @return instance of the service implementation.
         * @throws InstantiationException
         * @throws IllegalAccessException
         * @throws ClassNotFoundException
         */
        public Object onObtainImplamentation(String name, ClassLoader contextClassLoader)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            return null;
        }

        /**
         * Callback for generating wsdl when no qualified version available.
         *
         * @param event WSDLGenerationEvent informations about generation request
         * @throws PublishException if exception occures during event processing
         */
        public void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException {
            if (event.getWSDL() != null) return; // already defined

            if (event.getServiceBindingConfig() == null) {
                return;
            }

            if (event.getServiceEndpointContext().getServiceEndpoint().getServiceType() != 0) {
                return; // only service endpoints can be used to generate wsdl
            }

            // The binding's interface name takes precedence over the instance's class name. A name
            // that does not look like a class name makes the listener return without a WSDL, while
            // a name that fails to load through the event's class loader raises PublishException.
            String className = event.getServiceBindingConfig().getInterfaceName();
            if (className == null) {
                className = event.getInstanceName();
            }

            if (!isClassName(className)) {
                return;
            }

            Class clazz = null;
            try {
                clazz = event.getClassLoader().loadClass(className);
            } catch (ClassNotFoundException cnfe) {
                throw new PublishException("Can't load service class", cnfe);
            }
            ServiceEndpointImpl endpoint = (ServiceEndpointImpl) event.getServiceEndpointContext().getServiceEndpoint();
            Java2WSDL java2WSDL = Java2WSDLFactory.newJava2WSDL();
            // Encoding use and binding style come from the endpoint. Protocol "soap" or "soap11"
            // selects one protocol code and "soap12" another; any other or missing value leaves
            // the generator's default.
            int use = endpoint.getUse();
            int style = endpoint.getStyle();
            java2WSDL.setSOAPEncoding(use);
            java2WSDL.setBindingStyle(style);
            String protocol = event.getServiceBindingConfig().getProtocol();
            if (protocol != null) {
                if ("soap".equals(protocol) || "soap11".equals(protocol)) {
                    java2WSDL.setProtocol(305);
                } else if ("soap12".equals(protocol)) {
                    java2WSDL.setProtocol(306);
                }
            }

            String tns = null;
            WSDLConfig wsdlConfig = event.getServiceBindingConfig().getWsdl();
            if (wsdlConfig == null) {
                wsdlConfig = event.getServiceBindingConfig().newWsdl();
                event.getServiceBindingConfig().setWsdl(wsdlConfig);
            }

            // A service QName derived from the class is written back into the binding's WSDL
            // config, so setUri later finds the service under the same name.
            QName serviceName = wsdlConfig.getService();
            if (serviceName == null) {
                serviceName = getServiceQName(clazz);
                wsdlConfig.setService(serviceName);
            }

            // The class's package is mapped to the namespace of the service QName, and the class
            // name to a service definition that carries the local part.
            Map serviceMapping = new HashMap();
            tns = serviceName.getNamespaceURI();

            Java2WSDL.ServiceDefinition serviceDefinition = new Java2WSDL.ServiceDefinition();
            serviceDefinition.wsdlServiceName = serviceName.getLocalPart();
            serviceMapping.put(className, serviceDefinition);

            Map tnsMapping = new HashMap();
            tnsMapping.put(ClassHelper.getPackage(clazz), tns);
            java2WSDL.setPackageMapping(tnsMapping);
            java2WSDL.setServiceMapping(serviceMapping);

            // add serialization ID
            String serializationID = serializationRepository.createSerialization();
            java2WSDL.setSerializationID(serializationID);

            // generate headers from the handler chain
            addChainHeaders(java2WSDL, endpoint.getHandlersID());
            // done
            Definition def = java2WSDL.generateDefinition(clazz);
            event.setWSDL(def);
        }

        /**
         * The namespace is the default target namespace of the class's package, and the local part
         * is the flat class name.
         */
        private QName getServiceQName(Class clazz) {
            return new QName(getTargetNameSpace(clazz), ClassHelper.getFlatName(clazz.getName()));
        }

        private String getTargetNameSpace(Class clazz) {
            String pkg = ClassHelper.getPackage(clazz.getName());
            return ClassHelper.getDefaultTargetNamespace(pkg);
        }

        private boolean isClassName(String name) {
            if (name == null) return false;
            // class names should not contain, \ / and :
            return (name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('/') == -1 && name.indexOf(':') == -1);
        }
    }

    /**
     * The repositories below are looked up from Context in init and are null before it runs.
     */
    private WSDLRepository wsdlRepository;
    protected TransportRepository transportRepository;
    protected SerializationRepositoryImpl serializationRepository;
    protected ProtocolRepositoryImpl protocolRepository;
    protected ListenerRepositoryImpl listenerRepository;

    /**
     * Bytes of a fixed separator line, encoded once in the static initializer; an encoding failure
     * aborts class loading.
     */
    protected static final byte[] closeLine;


    private static final String ENCODING = "UTF-8";

    static {
        try {
            closeLine = "==== CLOSE =====================================================================".getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Set in load from the Context instance.
     */
    protected Configurator configurator;

    /**
     * Maps an instance reference name to the names of its POST bindings.
     */
    protected Map bindingsOfInstance = new HashMap();

    protected Map getBindingsOfInstance = new HashMap();

    public static String ENCODING_URI = "serviceManager.encoding_uri";

    /**
     * service instance -> name of the destroyer thread
     */
    public Map serviceInstanceToDestroyingThread = new HashMap();

    /**
     * service instance -> name of the initializing thread
     */
    public Map serviceInstanceToInitializingThread = new HashMap();

    /**
     * True until the module repository's load notification and again after destroy; while it is
     * true, preload queues connectors.
     */
    private boolean delayPreloading = true;
    /**
     * Additions are guarded by its own monitor; PreloadingListener drains it after turning
     * delayPreloading off.
     */
    private List connectorsToPreload = new ArrayList(32);

    /**
     * Preloads the service, or queues it until the modules are loaded.
     */
    private void preload(ServiceConnector connector) {
        // Checking the flag and queuing under the same lock means each connector is either queued
        // before the listener drains the list or preloaded directly afterwards, and none is lost
        // in between.
        synchronized(connectorsToPreload) {
            if (delayPreloading) {
                connectorsToPreload.add(connector);
                return;
            }
        }
        preloadNow(connector);
    }

    /**
     * Gets ServiceInstance related to this connector and tries to enable it. Ignores any errors.
     */
    private void preloadNow(ServiceConnector connector) {
        // Enabling the instance is the preload; an exception is logged with the connector's path
        // and not rethrown.
        try {
            connector.getService().enable();
        }
        catch (Exception e) {
            cat.error("Could not preload service for path " + connector.getName() + " because of:", e);
       }
    }

    /**
     * Listener used for delaying preloading until Module#init() is finished.
     */
    private class PreloadingListener implements ModuleRepository.Listener {
        /**
         * Runs the queued preloads once, and a repeated notification returns at the flag check.
         * Iterating outside the lock works because no connector is queued once the flag is off.
         * Several connectors for one service instance enable it only once, tracked by identity.
         */
        public void onLoadModules() {
            synchronized(connectorsToPreload) {
                if (!delayPreloading) {
                    return;
                }
                
                delayPreloading = false;
            }

            Map alreadyLoadedServiceInstances = new IdentityHashMap();

            for (Iterator iterator = connectorsToPreload.iterator(); iterator.hasNext();) {
                ServiceConnector connector = (ServiceConnector) iterator.next();
                ServiceInstance serviceInstance = connector.getService();

                if (!alreadyLoadedServiceInstances.containsKey(serviceInstance)) {
                    alreadyLoadedServiceInstances.put(serviceInstance, Boolean.TRUE);
                    preloadNow(connector);
                }
            }

            //now we can imediately preload
            connectorsToPreload.clear();
        }
    }


    /**
     * Cache key for generated definitions: the service endpoint together with
     * the allHeaders and resolveRelativeUris flags.
     */
    private static class DefinitionCacheItem {
        ServiceEndpoint serviceEndpoint;
        boolean allHeaders;
        boolean resolveRelativeUris;

        DefinitionCacheItem(ServiceEndpoint serviceEndpoint, boolean allHeaders, boolean resolveRelativeUris) {
            this.serviceEndpoint = serviceEndpoint;
            this.allHeaders = allHeaders;
            this.resolveRelativeUris = resolveRelativeUris;
        }

        /**
         * Equality requires the same two flags and endpoints that are equal by the endpoint's own
         * equals.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DefinitionCacheItem)) return false;

            final DefinitionCacheItem definitionCacheItem = (DefinitionCacheItem) o;

            if (allHeaders != definitionCacheItem.allHeaders) return false;
            if (resolveRelativeUris != definitionCacheItem.resolveRelativeUris) return false;
            if (!serviceEndpoint.equals(definitionCacheItem.serviceEndpoint)) return false;

            return true;
        }

        /**
         * Example: endpoint hash 10 with allHeaders true and resolveRelativeUris false gives (10 *
         * 29 + 1) * 29 + 0 = 8439.
         */
        public int hashCode() {
            int result;
            result = serviceEndpoint.hashCode();
            result = 29 * result + (allHeaders ? 1 : 0);
            result = 29 * result + (resolveRelativeUris ? 1 : 0);
            return result;
        }
    }

    /**
     * Static and set by init, so the static addChainHeaders can reach it.
     */
    private static HandlerRepository handlerRepo;

    public static final float NEWEST_VERSION = -1.0F;

}
