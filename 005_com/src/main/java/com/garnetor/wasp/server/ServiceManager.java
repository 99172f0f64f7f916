/*
 * Adapts a registry object, looked up from the shared Context under a fixed key, to several
 * server-side interfaces: dispatching, start/stop, per-service state control, service bindings,
 * instances and endpoints. Every forwarding method calls getRegistry() again instead of keeping a
 * reference, so whatever object the Context holds at call time does the work. load() publishes
 * this object under two initial-reference names so callers of either interface reach the same
 * manager. The class also builds a process-wide server GUID once, from the host name, a GMT
 * timestamp and a random number.
 */
package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.ixretia.wasp.webservice.RegistryImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.TransportMethod;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.server.InvalidEndpointPathException;
import org.garnetor.wasp.server.InvalidStateTransitionException;
import org.garnetor.wasp.server.ServiceInstanceNotFoundException;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.ServiceState;
import org.garnetor.wasp.server.ServiceStateManager;
import org.garnetor.wasp.server.TimeoutExpiredException;
import org.garnetor.wasp.server.WSContext;
import org.garnetor.webservice.server.Startable;
import org.garnetor.webservice.server.WebServiceContext;

/**
Service manager delegating all its work to the registry.
*/
public class ServiceManager implements Startable, Dispatcher, Module, ServiceStateManager, org.garnetor.wasp.server.ServiceManager {
    private static final Category cat = Category.getCategory(ServiceManager.class.getName());


    /**
     * The object under this key must be a RegistryImpl or the cast throws ClassCastException;
     * nothing is cached, so a replaced registry is seen on the next call.
     */
    public RegistryImpl getRegistry() {
        return (RegistryImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
    }


    /**
     * Does nothing; registry shutdown goes through stop(), which forwards to the registry.
     */
    public synchronized void destroy() {
    }

    /**
    Forward all dispatch requests to the registry
    @param connection the connection
    */
    public void dispatch(Connection connection) {
        getRegistry().dispatch(connection);
    }

    public void start() {
        getRegistry().start();
    }
    public void stop() {
        getRegistry().stop();
    }


    ServiceConnector getConnector(String uri) throws DisabledServiceException, ClassNotFoundException {
        return getRegistry().getConnector(uri);
    }

    ServiceConnector getGetConnector(String uri)
        throws DisabledServiceException {
        return getRegistry().getGetConnector(uri);
    }

    public ServiceInstanceImpl getServiceInstanceObject(String name) throws DisabledServiceException,ClassNotFoundException {
        return getRegistry().getServiceInstanceObject(name);
    }


    ServiceMediator getServiceMediator(String name) {
        return getRegistry().getServiceMediator(name);
    }


// Initial references
    public void load(Configurable serviceManagerConfig) {
        // The configuration argument is not read; both names map to this one object, so the
        // service manager and the service state manager are the same instance.
        InitialReferencesRegistrar.addInitialReference("org.garnetor.wasp.server.ServiceManager", this);
        InitialReferencesRegistrar.addInitialReference("org.garnetor.wasp.server.ServiceStateManager", this);
    }

    /**
     * Intentionally empty; all setup happens in the registry this class forwards to.
     */
    public void init() {
    }

// ServiceStateManager implementation
    public Set getManagedServices() {
        return getRegistry().getManagedServices();
    }
    public ServiceState getServiceState(String serviceName)
        throws ServiceInstanceNotFoundException {
        // The registry reports its own state type, and convert maps it to the public ServiceState;
        // waitForState converts in the opposite direction before forwarding.
        return ServiceState.convert(getRegistry().getServiceState(serviceName));
    }
    public void disable(String serviceName)
        throws ServiceInstanceNotFoundException,
        InvalidStateTransitionException {
        getRegistry().disable(serviceName);
    }
    public void enable(String serviceName)
        throws ServiceInstanceNotFoundException,
        InvalidStateTransitionException {
        getRegistry().enable(serviceName);
    }
    public void stop(String serviceName)
        throws ServiceInstanceNotFoundException,
        InvalidStateTransitionException {
        // Stopping a single service is the same registry call as disable(serviceName), so the two
        // methods have identical effect.
        getRegistry().disable(serviceName);
    }
    public void start(String serviceName)
        throws ServiceInstanceNotFoundException,
        InvalidStateTransitionException {
        // Starting a single service is the same registry call as enable(serviceName).
        getRegistry().enable(serviceName);
    }

    public void kill(String serviceName) throws ServiceInstanceNotFoundException,
        InvalidStateTransitionException {
        // Unlike the other state changes, kill resolves the instance by name and calls kill on it
        // directly rather than going through a registry state method.
        getRegistry().getServiceInstanceByName(serviceName).kill();
    }

    public void waitForState(String serviceName,
                            ServiceState state,
                            long timeout) throws
        ServiceInstanceNotFoundException,
        TimeoutExpiredException, InterruptedException {
        getRegistry().waitForState(serviceName, ServiceState.convert(state), timeout);
    }

    public void addServiceBinding(Configurable c) {
        getRegistry().addServiceBinding(c);
    }

    public void removeServiceBinding(String name) {
        getRegistry().removeServiceBinding(name);
    }

    public void addServiceInstance(Configurable c) {
        getRegistry().addServiceInstance(c);
    }

    public void removeServiceInstance(String name) {
        getRegistry().removeServiceInstance(name);
    }

    public CallMediator[] getCallMediators() {
        return getRegistry().getCallMediators();
    }



    /**
     * Static, so every ServiceManager in the class loader shares one GUID; it stays null until the
     * first getServerGUID() call.
     */
    private static String serverGUID;

    /**
     * The outer null test skips locking once the GUID exists; the inner test under the class lock
     * makes sure only the first thread to get the lock builds it. The result is host name, ":",
     * the current time formatted as yyyy.MM.dd hh:mm:ss in GMT, " GMT:", then the random long in
     * uppercase hex; a random value of -1, for example, ends the string with FFFFFFFFFFFFFFFF,
     * while small positive values give fewer digits because no leading zeros are added.
     */
    public static String getServerGUID() {
        if ( serverGUID == null ) {
            synchronized( ServiceManager.class ) {
                if ( serverGUID == null ) {
                    try {
                        InetAddress iA = InetAddress.getLocalHost();
                        DateFormat dF = new SimpleDateFormat( "yyyy.MM.dd hh:mm:ss");
                        dF.setTimeZone( TimeZone.getTimeZone( "GMT"));
                        serverGUID = iA.getHostName() + ":" + dF.format( new Date()) + " GMT:" + Long.toHexString(new Random().nextLong()).toUpperCase();
                    } catch ( Exception e) {
                        // Any failure, including host-name lookup, becomes an unchecked exception
                        // carrying only the message text (empty when the message is null); the
                        // original exception is not attached as a cause.
                        throw new RuntimeException( "Cannot create server GUID: " + (e.getMessage()!=null?e.getMessage():""));
                    }
                }
            }
        }
        return serverGUID;
    }


    public Object createDirectSmartStub( Class stubInterface, String serviceURL, String instanceId) throws MalformedURLException {
        return getRegistry().createDirectSmartStub( stubInterface, serviceURL, instanceId);
    }

    public String[] getServiceInstanceNames() {
        return getRegistry().getServiceInstanceNames();
    }
    public WebServiceContext addServiceInstance(Class serviceClass) {
        return getRegistry().addServiceInstance(serviceClass);
    }

    public WebServiceContext addServiceInstance(Object serviceObject) {
        return getRegistry().addServiceInstance(serviceObject);
    }

    public void removeServiceInstance(WebServiceContext svc) {
        getRegistry().removeServiceInstance(svc);
    }

    public WSContext addServiceEndpoint(WebServiceContext svcInstance, String uri)
    throws InvalidEndpointPathException {
        try {
            return getRegistry().addServiceEndpoint(svcInstance, uri);
        } catch (InvalidEndpointPathException e) {
            // A new exception is built from the message alone, so the registry's stack trace does
            // not travel with it; the other endpoint-adding methods below follow the same pattern.
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public WSContext addServiceEndpoint(WebServiceContext svcInstance,
                                        String path, String wsdlURI, QName serviceQName)
    throws InvalidEndpointPathException, WSDLException {
        try {
            return getRegistry().addServiceEndpoint(svcInstance, path, wsdlURI, serviceQName);
        } catch (InvalidEndpointPathException e) {
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public WSContext addServiceEndpoint(WebServiceContext svcInstance,
                                        String path,
                                        Definition wsdl, QName serviceQName)
    throws InvalidEndpointPathException {
        try {
            return getRegistry().addServiceEndpoint(svcInstance, path, wsdl, serviceQName);
        } catch (InvalidEndpointPathException e) {
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public void removeServiceEndpoint(WSContext serviceContext) {
        getRegistry().removeServiceEndpoint(serviceContext);
    }

    public void removeServiceEndpoint(String serviceURI)
    throws InvalidEndpointPathException {
        // The URI is resolved through getServiceEndpoint(uri), so a POST endpoint is preferred
        // over a GET one at the same path.
        getRegistry().removeServiceEndpoint(getServiceEndpoint(serviceURI));
    }

    public WSContext addService(String uri, Class serviceClass)
    throws InvalidEndpointPathException {
        try {
            return getRegistry().addService(uri, serviceClass);
        } catch (InvalidEndpointPathException e) {
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public WSContext addService(String uri, Object svc)
    throws InvalidEndpointPathException {
        try {
            return getRegistry().addService(uri, svc);
        } catch (InvalidEndpointPathException e) {
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public WebServiceContext getServiceInstance(String serviceName) throws
        ServiceInstanceNotFoundException {
        return getRegistry().getServiceInstance(serviceName);
    }

    public WSContext getServiceEndpoint(String uri) throws InvalidEndpointPathException {
        // POST is tried first and GET only when POST finds nothing; the result is null when
        // neither method has an endpoint at the URI. Exceptions from the registry propagate
        // unchanged here, unlike the two-argument overload.
        WSContext retVal = getRegistry().getServiceEndpoint(uri, TransportMethod.POST);
        if (retVal == null) {
            retVal = getRegistry().getServiceEndpoint(uri, TransportMethod.GET);
        }
        return retVal;
    }

    public WSContext getServiceEndpoint(String uri,
    TransportMethod transportMethod) throws InvalidEndpointPathException {
        try {
            return getRegistry().getServiceEndpoint(uri, transportMethod);
        } catch (InvalidEndpointPathException e) {
            throw new InvalidEndpointPathException(e.getMessage());
        }
    }

    public String[] getServiceEndpointsPaths(WebServiceContext svc) {
        return getRegistry().getServiceEndpointsPaths(svc);
    }

    public WSContext[] getServiceEndpoints(WebServiceContext svc) {
        return getRegistry().getServiceEndpoints(svc);
    }

    public WSContext[] getServiceEndpoints(String name) throws ServiceInstanceNotFoundException {
        // The name is first resolved through getServiceInstance, so an unknown name fails with
        // ServiceInstanceNotFoundException before the registry is asked for endpoints.
        return getRegistry().getServiceEndpoints( getServiceInstance(name));
    }

    public String[] getServiceEndpointsPaths(String name) throws ServiceInstanceNotFoundException {
        // Unlike getServiceEndpoints(String), the name is passed straight to the registry without
        // first being resolved to an instance.
        return getRegistry().getServiceEndpointsPaths(name);
    }



}
