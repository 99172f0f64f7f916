/*
 * Binds one published service endpoint to its adaptor, mediators and service instance, then routes
 * calls for that endpoint. init must run first: it reads the binding config, fills the smart stub
 * maps and puts itself and the registry into the endpoint's context data. It then initializes the
 * adaptor, fires the publish listeners and initializes the mediators. During that work the
 * thread-local endpoint and instance contexts point at this endpoint, and they are restored
 * afterwards. dispatch(Connection) builds per-call context data, swaps the thread locals and
 * either forwards to the adaptor or answers 503, and destroy undoes init in reverse. The debug
 * flag adds or removes "debugInterceptor" in a chain named in the endpoint's context data.
 */
package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.util.HierarchicalMap;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.interceptor.TransportInterceptorChainImpl;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.webservice.CallContextImpl;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.RegistryImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;
import com.ixretia.wasp.webservice.VersionCollection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.webservice.server.LifeCycleService;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.ICurrent;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * Abstraction of service binding.
 */
public class ServiceConnector implements PropertyChangeListener {
    /**
     * Shared by every connector and used for errors that are not tied to one binding; the
     * per-binding category is log.
     */
    private static final Category dbg = Category.getCategory("com.garnetor.wasp.server.ServiceConnector");

    /**
     * Category named after the binding name, assigned in init; it stays null until init has run.
     */
    private Category log;
    private AdaptorTemplate adaptor;
    /**
     * Taken from the endpoint in init and extended with the mediators passed to init; init and
     * destroy walk it in list order.
     */
    private List mediators;
    private ServiceInstanceImpl serviceInstance;
    /**
     * The service config's reference location with "/" appended, or null when there is no config
     * or no location.
     */
    private String rootPath;
    private String name;
    /**
     * Set to true only as the last step of init, so any exception earlier in init leaves it false.
     */
    private boolean initialized = false;
    private ServiceEndpointImpl serviceEndpoint;
    private ServiceInstanceContext serviceInstanceContext;
    private ServiceBindingConfig config;
    /**
     * Static and reassigned by every init, so all connectors share the last holder and the last
     * CurrentImpl that were looked up.
     */
    private static ThreadLocal callContextHolder;
    private static CurrentImpl current;
    /**
     * Both maps have the form endpoint path (or "*") to level, and a missing level defaults to
     * "java". Keys are ordered strings, and a duplicate ref keeps the later entry.
     */
    private Map allowedSmartStubs    = new TreeMap();
    private Map usedSmartStubs       = new TreeMap();
    /**
     * Weak reference, so the connector does not keep the service config reachable; destroy
     * unregisters the listener only if the config still exists.
     */
    private WeakReference serviceConfigWeakReference;

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * bindingConfig must be non-null, because its name is read before the endpoint check.
     * serviceEndpoint must be non-null and an instance of ServiceEndpointImpl, since it is cast
     * repeatedly.
     */
    public void init(ServiceEndpoint serviceEndpoint, long defaultTTL, AdaptorTemplate adaptor, Configurable serviceConfig, ServiceBindingConfig bindingConfig, List mediators, ServiceManagerImpl registry)
        throws PublishException, RuntimeException {
		Configurable cfg;
		Configurable aux;
		Configurable newConfigurable;

        // As mediator may send stub messages inside init() method,
        // current is accessible as a class variable for them. The mediator 
        // has no idea of initialization context otherwise. 
        current      = (CurrentImpl)Context.getInstance(ICurrent.class);
        callContextHolder = (ThreadLocal)Context.getInstance("threadlocal:CallContext");
        name = bindingConfig.getName();
        if (serviceEndpoint == null) {
            throw new RuntimeException("Inconsistency detected."
                                       + "Endpoint for uri " + this.name + " not found in registry.");
        }
        this.adaptor     = adaptor;
		log      = Category.getCategory(this.name);
        // Mediators passed in are appended after those the endpoint already reports; a null
        // argument adds nothing.
        this.mediators = ((ServiceEndpointImpl)serviceEndpoint).getMediators();
        if (mediators != null) this.mediators.addAll(mediators);

        if (serviceConfig != null && serviceConfig.getReferenceLocation() != null) {
            rootPath = serviceConfig.getReferenceLocation() + "/";
        }

        // With a Configurable form, config becomes a new runtime configurable built by
        // setDefaultsOnConfigurable from cfg and narrowed back, so it is a separate object from
        // bindingConfig. Otherwise bindingConfig is used as it is.
        if ((cfg = Configurator.getConfigurable(bindingConfig)) != null) {
			aux          = Configurator.newRuntimeConfigurable();
			newConfigurable = Configurator.setDefaultsOnConfigurable(aux, cfg);  
			this.config = (ServiceBindingConfig)newConfigurable.narrow(ServiceBindingConfig.class);
		}
		else { 
			this.config    = bindingConfig;
		}

        ((ServiceEndpointImpl)serviceEndpoint).setServiceBindingConfig(this.config);

        // Only the presence of the service class ref is checked here; its value is not used
        // further in this method.
        String serviceName = this.config.getServiceClassRef();
        if (serviceName == null) {
            dbg.error("Service name must be specified for binding with name: " + this.name);
            throw new RuntimeException("Cannot create service instance");
        }

        this.serviceInstance = (ServiceInstanceImpl)serviceEndpoint.getServiceInstance();
        this.serviceInstanceContext = serviceInstance.getContext();
        serviceInstance.setTTL(defaultTTL); //@todo what about per-bookmark TTL ?

        // read smartstubs from binding config (aka EndPointConfig)
        ServiceBindingConfig.SmartStubConfig allows = this.config.getAllows();
        // Example: entries {ref "/a", level null} and {ref "*", level "soap"} give
        // allowedSmartStubs {"*"="soap", "/a"="java"}.
        if (allows != null) {
            ServiceBindingConfig.SmartStubBindingConfig[] sscfgs = allows.getServiceBindings();
            for (int i=0; i<sscfgs.length; i++) {
                String ref = sscfgs[i].getRef();
                String level = sscfgs[i].getLevel();
                if (level == null) level = "java";
                allowedSmartStubs.put(ref, level);
            }
        }

        ServiceBindingConfig.SmartStubConfig uses = this.config.getUses();
        if (uses != null) {
            ServiceBindingConfig.SmartStubBindingConfig[] sscfgs = uses.getServiceBindings();
            for (int i=0; i<sscfgs.length; i++) {
                String ref = sscfgs[i].getRef();
                String level = sscfgs[i].getLevel();
                if (level == null) level = "java";
                usedSmartStubs.put(ref, level);
            }
        }

            // Saved so the caller's thread-local contexts can be put back once publishing and
            // mediator init are done.
            CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
            ServiceEndpointContext oldServiceEndpointContext = threadLocals.serviceEndpointContext;
            ServiceInstanceContext oldServiceInstanceContext = threadLocals.serviceInstanceContext;

        this.serviceEndpoint = (ServiceEndpointImpl)serviceEndpoint;
        Map contextData = serviceEndpoint.getContext().getContextData();
        
        // put serviceEndpoint/Bookmark into context so 
        // it can be accessed from mediators or adaptors
        contextData.put("core.endpoint_serviceconnector", this);
        contextData.put("core.ws_registry", serviceInstance.getServiceRegistry());
        
            // temporarily set the context so all the callbacks
            // have access to the current context of this target
            threadLocals.serviceEndpointContext = serviceEndpoint.getContext();
            threadLocals.serviceInstanceContext = serviceInstanceContext;

        if (serviceConfig != null) {
            // The connector listens on the service config for "debug" changes.
            this.serviceConfigWeakReference = new WeakReference(serviceConfig);
            serviceConfig.addPropertyChangeListener(this);
        }

        // If adaptor.init or a publish listener throws, the finally restores the contexts at once
        // and the exception propagates. On success, the restore waits until the mediators are
        // initialized.
        boolean published = false;
        try {
        this.adaptor.init(threadLocals, (ServiceEndpointImpl)serviceEndpoint);

        try {
            // Errors from enabling debug are swallowed, so a debug setup problem never stops
            // publishing.
            if (this.config.isDebug()) setDebug(true);
        }
        catch (Exception e) {        
        }

        // invoke event - PUBLISH
        ((RegistryImpl)registry).invokeServiceEndpointListenersOnPublish(serviceEndpoint);
        ((ServiceEndpointImpl)serviceEndpoint).invokeListenersOnPublish();
            published = true;
        } finally {
            if (!published) {
                threadLocals.serviceEndpointContext = oldServiceEndpointContext;
                threadLocals.serviceInstanceContext = oldServiceInstanceContext;
            }
        }


        // A mediator exception stops the loop, so later mediators are not initialized, and it is
        // rethrown wrapped in RuntimeWrappedException. The contexts are restored in either case.
        try {
                // init mediators
                Iterator medIter;
            if ( this.mediators != null ) {
                    medIter = this.mediators.iterator();
                    while ( medIter.hasNext() )
                    ((ServiceMediator)medIter.next()).init(serviceConfig);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeWrappedException(e);
        }
        finally {
            threadLocals.serviceEndpointContext = oldServiceEndpointContext;
            threadLocals.serviceInstanceContext = oldServiceInstanceContext;
        }

        // The URL is registered with the instance, and the connector marked initialized, only
        // after publishing and mediator init have succeeded.
        serviceInstance.addURL(name);

        this.initialized = true;
    }

    /**
     * Depends on init having run, because it uses serviceEndpoint, current, log and
     * serviceInstance.
     */
    public void destroy() {

        // Remove listening on service config.
        if (this.serviceConfigWeakReference != null) {
            Configurable serviceConfig = (Configurable) this.serviceConfigWeakReference.get();
            if (serviceConfig != null) {
                serviceConfig.removePropertyChangeListener(this);
            }
        }

        Map serviceData = this.serviceEndpoint.getContext().getContextData();
        // The debug interceptor may have stored its output stream under this key. It is closed
        // here, and an IOException is only logged.
        FileOutputStream stream = (FileOutputStream) serviceData.get("com.garnetor.wasp.interceptor.DebugInterceptor.debugFile");
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ioe) {
            log.warn("Can't close debug file: ", ioe);
        }

            // temporarily set the context so all the callbacks
            // have access to the current context of this target
            CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
            // Same save-and-switch as in init, so each mediator's destroy sees this endpoint as
            // current.
            ServiceEndpointContext oldServiceEndpointContext = threadLocals.serviceEndpointContext;
            ServiceInstanceContext oldServiceInstanceContext = threadLocals.serviceInstanceContext;
            threadLocals.serviceEndpointContext = serviceEndpoint.getContext();
            threadLocals.serviceInstanceContext = serviceInstanceContext;
        
        
            // destroy mediators
            Iterator medIter;
            // Mediators are destroyed before the service instance is disabled, and each one
            // receives the endpoint path.
            if ( this.mediators != null ) {
                medIter = this.mediators.iterator();
                while ( medIter.hasNext() )
                    ((ServiceMediator)medIter.next()).destroy(serviceEndpoint.getPath());
            }

        // state 1 is the disabled state
        int state = serviceInstance.getState();
        // Shutdown tries a graceful disable and waits with DISABLE_TIMEOUT. If the state is still
        // not 1, it kills the instance and waits again with no timeout given. Any exception during
        // shutdown is swallowed.
        if (state != 1) {
            try {
                serviceInstance.disable();
                // wait for serviceInstance transition into the disabled state
                serviceInstance.waitForState(1, ServiceConnector.DISABLE_TIMEOUT);
                if (serviceInstance.getState() != 1) {
                    // ok kill it properly
                    serviceInstance.kill();
                    serviceInstance.waitForState(1);
                }
            }
            catch (Exception e) {
            }
        }

        // restore original context
            threadLocals.serviceEndpointContext = oldServiceEndpointContext;
            threadLocals.serviceInstanceContext = oldServiceInstanceContext;
        }

    /**
     * Passed as the timeout to waitForState while destroy waits for the disabled state.
     */
    public static final int DISABLE_TIMEOUT = 10000;

    /**
     * Unlike the Connection overload, this one does not swap the thread-local contexts. Requests
     * pass the handler position and olderVersions, and responses pass the out-chain position minus
     * one; for example, an out-chain position of 4 is sent as 3.
     */
    public SOAPMessageContext dispatch(SOAPMessageContext messageContext, HandlerRepository.DirectionPositionEntry position, boolean request, boolean isShort, boolean fault) {
        CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
        if (request) {
            // @todo support asynchronous calls and thread pool !
            return adaptor.dispatchBookmarkRequest(messageContext, position, threadLocals, serviceEndpoint, this.olderVersions);
        }
        else {
            return adaptor.dispatchBookmarkResponse(messageContext, position.getOutChainPosition()-1, threadLocals, serviceEndpoint, isShort, fault);
        }
    }

    public void dispatch(Connection connection) {
        CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
        CallContext oldCallContext = null;
        ServiceEndpointContext oldServiceEndpointContext = null;
        ServiceInstanceContext oldServiceInstanceContext = null;

        try {
            // define context for the invocation
            threadLocals.processingType = 2;
            oldCallContext = threadLocals.callContext;

            org.garnetor.webservice.CallContext callContext;       // target callContext
            callContext = new org.garnetor.webservice.CallContext();
            // copy properties from context of serviceEndpoint or serviceInstance
            // -> copy contextData properties
            CallContextImpl threadLocalsCallContext = new CallContextImpl(serviceEndpoint.getContext().getContextData());
            threadLocals.callContext = threadLocalsCallContext;
            Map contextData;
            contextData = threadLocalsCallContext.getContextData();
            if (oldCallContext != null) {
                // clone old map -> inheritability
                HierarchicalMap oldMap = (HierarchicalMap)oldCallContext.getContextData();
                threadLocalsCallContext.setContextData((Map)oldMap.clone());
            }
            contextData = threadLocalsCallContext.getContextData();

            // The URI path is also used in the disabled-service log message below.
            String path = connection.getURI().getPath();
            // Add the connection to the context.
            contextData.put("wasp.transport.connection", connection);
            contextData.put("serverbookmark.connector.path", path);
            contextData.put("serverbookmark.request.schema", connection.getURI().getScheme());
            // Servlet request data left on the thread is moved into the call context. The thread
            // local is then cleared, even when it held nothing, so a later call on the same thread
            // does not see it.
            ThreadLocal servletDataHolder = (ThreadLocal)Context.getInstance("threadlocal:ServletData");
            if (servletDataHolder != null) {
                CallContextImpl.ServletData servletData = (CallContextImpl.ServletData)servletDataHolder.get();
                if (servletData != null) {
                    contextData.put("wasp.transport.servlet_request", servletData.servletRequest);
                    contextData.put("wasp.transport.servlet_response", servletData.servletResponse);
                contextData.put("wasp.transport.servlet", servletData.servlet);
                }
                servletDataHolder.set(null);   // remove it data from thread
            }

            oldServiceEndpointContext = threadLocals.serviceEndpointContext;
            oldServiceInstanceContext = threadLocals.serviceInstanceContext;

            // The holder gets a fresh org.garnetor.webservice.CallContext, which is separate from the
            // CallContextImpl in threadLocals.callContext.
            callContextHolder.set(callContext);
            // set the service context to thread locals
            threadLocals.serviceEndpointContext = serviceEndpoint.getContext();
            threadLocals.serviceInstanceContext = serviceInstanceContext;

            // requests are refused in service states 1 and 32
            if ((getService().getState() != 1)
                    && (getService().getState() != 32)) {
            adaptor.dispatch(threadLocals, connection, serviceEndpoint, this.olderVersions);
        }
        else {
            OutputMessage output = connection.getOutputMessage();
            if (output != null) {
                output.setStatusCode(503);
            }
            else {
                dbg.info("Service for uri " + path + " is disabled, refusing request");
            }
        }

        } finally {
        // restore context
        threadLocals.serviceEndpointContext = oldServiceEndpointContext;
        threadLocals.serviceInstanceContext = oldServiceInstanceContext;
        // The finally clears the holder and puts back the outer call context, so nested dispatches
        // on one thread unwind correctly.
        callContextHolder.set(null);
        threadLocals.callContext = oldCallContext;
        threadLocals.processingType = 0;

        }

    }

    /**
     * The chain name comes from the endpoint context data. When the repository has no
     * "debugInterceptor", nothing changes apart from a warning.
     */
    private void setDebug(boolean state) {
        Map serviceData = this.serviceEndpoint.getContext().getContextData();
        String chainName = (String) serviceData.get("core.processing.interceptors_id");
        InterceptorRepository interceptorRepository =
                (InterceptorRepository)Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");

        Interceptor debugInterceptor = interceptorRepository.getInterceptor("debugInterceptor");
        if (debugInterceptor == null) {
            dbg.warn("Can't enable debugging for the service " + this.name);
            return;
        }

        if (state) {
            // With no chain yet, the name is the endpoint path plus "TIs"; for example, path
            // "/svc/" gives "/svc/TIs". The name is stored so that disabling finds the same chain.
            if (chainName == null) {
                chainName = this.serviceEndpoint.getPath() + "TIs";
                serviceData.put("core.processing.interceptors_id", chainName);
            }

            InterceptorChain chain = interceptorRepository.getChain(chainName);
            if (chain == null) {
                chain = new TransportInterceptorChainImpl(chainName);
                interceptorRepository.addChain(chainName, chain);
            }

            boolean found = false;
            // The search runs from the end of the chain and adds the interceptor only if it is
            // absent, so enabling twice does not add a duplicate.
            for (int i = chain.size()-1; i >= 0; --i) {
                if ("debugInterceptor".equals(chain.getName(i))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                chain.add("debugInterceptor", 3);
            }
        }
        else {
            // Removes the last "debugInterceptor" entry only. A chain left empty is removed from
            // the repository together with its context key.
            if (chainName != null) {
                InterceptorChain chain = interceptorRepository.getChain(chainName);
                for (int i = chain.size()-1; i >= 0; --i) {
                    if ("debugInterceptor".equals(chain.getName(i))) {
                        chain.remove(i);
                        break;
                    }
                }
                if (chain.size() == 0) {
                    interceptorRepository.removeChain(chainName);
                    serviceData.remove("core.processing.interceptors_id");
                }
            }
        }

    }

    /**
     * Returns service registry.
     */
    public ServiceRegistry getRegistry() {
        // Returns null before init, whereas getWSRegistry and getLifeCycleService assume
        // serviceInstance is already set.
        return serviceInstance == null ? null : serviceInstance.getServiceRegistry();
    }

    WSRegistry getWSRegistry() {
        return serviceInstance.getServiceRegistry();
    }

    LifeCycleService getLifeCycleService() {
        return serviceInstance.getServiceRegistry();
    }

    public ServiceInstanceImpl getService() {
        return serviceInstance;
    }

    List getMediators() {
        return mediators;
    }

    void addMediator(ServiceMediator mediator) {
        // The list is created on first use. A mediator added after init is not initialized by this
        // class, but destroy still calls its destroy.
        if ( mediators == null ) mediators = new LinkedList();
        mediators.add(mediator);
    }

    void removeMediator(ServiceMediator mediator) {
        // Does nothing when no list exists yet.
        if ( mediators == null ) return;
        mediators.remove(mediator);
    }


    public String getRootPath() {
        return rootPath;
    }

    void log(String msg) {
        // Both log overloads write at info level to the per-binding category.
        log.info(msg);
    }

    void log(String message, Throwable throwable) {
        log.info(message, throwable);
    }

    boolean checkAccess(String methodName, String namespace) throws RuntimeException {
        throw new RuntimeException("Not implemented");
    }

    // PropertyChangeListener implementation

    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "debug" property is handled; a null new value turns debugging off.
        if (evt.getPropertyName().equals("debug")) {
            boolean debug = false;
            if (evt.getNewValue() != null) {
                debug = ((Boolean) evt.getNewValue()).booleanValue();
            }
            setDebug(debug);
        }
    }

    /**
     * Returns business stub if caller is allowed to use callee,
     * or null if caller is not allowed to use callee (perhaps of different protocol).
     */
    public Object createDirectSmartStub(ServiceConnector caller, Class stubInterface, String instanceId) {
        // The caller's usedSmartStubs is looked up by this endpoint's path, falling back to "*".
        // This connector's allowedSmartStubs is looked up by the caller's path, falling back to
        // "*". A null caller counts as uses "java" with path "".
        String uses = null;
        String callerURI = null;
        if (caller != null) {
            // find UsesSS
            uses = (String) caller.usedSmartStubs.get(this.serviceEndpoint.getPath());
            if (uses == null) uses = (String) caller.usedSmartStubs.get("*");   
            callerURI = caller.serviceEndpoint.getPath();
        }
        else {
            // system caller is currently allowed to use any stub
            uses = "java";         
            callerURI = "";
        }
         
        // finding AllSS
        String allows = null;
        allows = (String) this.allowedSmartStubs.get(callerURI);
        if (allows == null) allows = (String) this.allowedSmartStubs.get("*");
        
        // make decision
        if ("java".equals(allows)
        &&  "java".equals(uses)) {
            
            // Only the base service is supported, so any instanceId gives null.
            if (instanceId != null) {
                dbg.error("Smart stubs for different than base services are not implemented yet");
                return null;
            }

            // caller is authorized for direct smart stub call
            Object inst = null;
            try {
                // Loading failures are swallowed and end up as the null result below.
                inst = getService().getImplementationObject();
            }
            catch (ClassNotFoundException cnfe) {
            }
            catch (InstantiationException ie) {
            }
            catch (IllegalAccessException iace) {
            }
            if (inst == null) {
                dbg.error("Smart stubs : Null base service ?");
                return null;
            }
            // The implementation object itself is returned, not a proxy, and only when it
            // implements stubInterface as seen by that interface's class loader.
            if (stubInterface.isInstance(inst)) {
                return inst;
            }
            else {
                dbg.error("Smart stubs : Incompatible interfaces");
                dbg.error("Iface " + stubInterface + "["  + stubInterface.getClassLoader() +"]"
                         + ", impl " + inst.getClass()+"["  + inst.getClass().getClassLoader() +"]");
                return null;
            }

        }
        else {
            return null;
        }
    }

    public ServiceEndpoint getServiceEndpoint() {
        return serviceEndpoint;
    }

    public ServiceBindingConfig getConfig() {
        return config;
    }

    public String getName() {
        return name;
    }

    /**
     * Created with the connector and passed to the adaptor on each request dispatch;
     * setOlderVersions swaps the whole collection.
     */
    private VersionCollection olderVersions = new VersionCollection();

    public VersionCollection getOlderVersions() {
        return this.olderVersions;
    }

    public void setOlderVersions(VersionCollection olderVersions) {
        this.olderVersions = olderVersions;
    }
}
