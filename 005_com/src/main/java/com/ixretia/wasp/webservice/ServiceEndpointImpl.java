/*
 * Represents one published web service endpoint. It ties an access path to a service instance and
 * a service interface, derives a service type from that interface, and holds this endpoint's
 * chains of handlers, interceptors and header processors. The setters for the path, WSDL, WSDL
 * names, XML protocol and service URL refuse to act once the endpoint is registered, so
 * configuration comes first. postRegistrate then clones the chains from shared repositories and
 * stores their IDs in the context data. WSDL-derived style and encoding are loaded lazily under
 * one lock. Several binding-config values are cached on first read, and publish and unpublish
 * notifications use a reader count so listeners are not added or removed mid-iteration.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.wasp.InstanceIDHeaderProcessor;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.server.DisabledServiceException;
import com.garnetor.wasp.server.ServiceConnector;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.server.config.WSDLConfig;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.ixretia.wasp.ServiceManagerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.xml.messaging.OnewayListener;
import javax.xml.messaging.ReqRespListener;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.header.Header;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.Attributes;
import org.ixretia.wasp.webservice.Handlers;
import org.ixretia.wasp.webservice.HeaderProcessors;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.IServiceEndpointListener;
import org.ixretia.wasp.webservice.Interceptors;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceEndpointListener;
import org.ixretia.wasp.webservice.ServiceInstance;
import org.ixretia.wasp.webservice.XMLService;

/**
 * Many getters read the binding config only once and then cache the result, so
 * setServiceBindingConfig has to run before the first call to any of them. Otherwise the cached
 * defaults or nulls stay in place.
 */
public class ServiceEndpointImpl extends ServiceEndpoint {
    /**
     * A value denoting endpoint with synchronous invocation model.
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * A value denoting endpoind with asynchronous invocation model.
     */
    public static final int TYPE_ASYNC = 1;

    public static final String ASYNC_CLIENT = "async.client";

    /**
     * cat
     */
    private static final Category cat = Category.getCategory(ServiceEndpointImpl.class.getName());

    /**
     * service endpoint context
     */
    private ServiceEndpointContext serviceEndpointCtx;

    /**
     * service interface
     */
    private Class iface;

    /**
     * unique access point
     */
    private String path;
    /**
     * From WSDL
     */
    private String style;
    /**
     * Null until first resolved from the WSDL. After a resolution that finds no single usable
     * encoding style, it holds "UNKNOWN", which getUse treats as a non-SOAP encoding.
     */
    private String encodingStyle;
    /**
     * Guards the lazy WSDL load and the style and encoding resolution. This keeps concurrent
     * callers of getUse and getStyle from loading or resolving the same fields at the same time.
     */
    private final Object LOCK = new Object();

    /**
     * registration done
     */
    private boolean registered = false;

    /**
     * WSDL file
     */
    private Definition wsdlDefinition;

    /**
     * XML protocol of the endpoint
     */
    private String xmlProtocol = null;

    /**
     * Service type
     */
    private int serviceType = TYPE_NORMAL;

    /**
     * header processors
     */
    private HeaderProcessors headerProcessors;

    /**
     * interceptors
     */
    private Interceptors interceptors;

    /**
     * Fetched from the shared Context each time an endpoint is constructed, because field
     * initializers run for every constructor. postRegistrate clones a handler chain from this
     * repository and unregisterChains releases it again by ID.
     */
    private HandlerRepository handlerRepo = (HandlerRepository)Context.getInstance("wasp.core.jaxrpc_handler_repository");
    /**
     * Source of the per-endpoint server transport interceptor chain cloned in postRegistrate and
     * removed in unregisterChains.
     */
    private InterceptorRepositoryImpl interceptorRepo = (InterceptorRepositoryImpl)Context.getInstance(InterceptorRepository.class);
    /**
     * Used only by lazyWSDLSetUp to load the WSDL file named in the binding config.
     */
    private WSDLRepository wsdlRepository = (WSDLRepository)Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");

    /**
     * handlers
     */
    private Handlers handlers;

    /**
     * service instance
     */
    private ServiceInstance serviceInstance;

    /**
     * Cast to the concrete manager because getDefinition and getConnector are called on it.
     * getWSDL uses it once the endpoint is registered, and lazyWSDLSetUp uses it to find the
     * connector for the path.
     */
    private ServiceManagerImpl serviceManager = (ServiceManagerImpl)Context.getInstance(IRegistry.class);

    /**
     * A stored flag only. Setting it neither adds nor removes the instance ID processor;
     * addInstanceIDHeaderProcessor and removeInstanceIDHeaderProcessor do that.
     */
    private boolean instanceIDEnabled = false;
    /**
     * One processor object is shared by all endpoints. The same object is passed to insert and
     * later to remove on each endpoint's header processor holder.
     */
    private static InstanceIDHeaderProcessor instanceIDProcessor = new InstanceIDHeaderProcessor();
    /**
     * The single header the shared processor is registered for, named "instance" in the given
     * namespace, built with the remaining arguments exactly as written.
     */
    private static Header[] instanceIDHeaders = new Header[] {
        new Header(
			new QName("http://garnetor.com/interface", "instance"),
			null,
			null,
			3
		)
    };


    /**
     * list of mediators associated with this endpoint
     */
    private List mediators = new ArrayList(5);

    /**
     * persistent services
     */
    private boolean persistent = false;

    /**
     * get service type
     */
    public int getType() {
        // Returns the separate type field declared near the end of the class, set only through
        // setType. It is unrelated to serviceType, which is computed from the interface.
        return type;
    }

    /**
     * set service type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return true if persistent
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * set persistent
     */
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
	 * true when instance id processor is inserted in list
	 */
	private boolean instanceIDAdded = false;

      /**
     * service binding configuration
     */
    private ServiceBindingConfig bindingConfig = null;

    public boolean isInstanceIDEnabled() {
        return instanceIDEnabled;
    }

    public void setInstanceIDEnabled(boolean instanceIDEnabled) {
        this.instanceIDEnabled = instanceIDEnabled;
    }

    /**
     * Name of the service port
     */
    private String wsdlPortName = null;

    /**
     * Name of the service
     */
    private QName wsdlServiceName = null;
    private String serviceURL;
    private Configurable configurable;
    private Attributes attributes;

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, Object implementationObject) {
        // The object's own runtime class serves as the interface, so the endpoint's interface is
        // the concrete class rather than a separately declared interface.
        this(path, implementationObject, implementationObject.getClass());
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, Class implementationClass) {
        // The class is passed as both implementation and interface, so the inheritance check
        // compares a class with itself.
        this(path, implementationClass, implementationClass);
    }

    /**
     * Check inheritance.
     */
    protected void checkInheritance() throws IllegalArgumentException {
        // Skipped when either side is unknown. A ClassNotFoundException while loading the
        // implementation is only logged, so an unloadable class does not stop construction here.
        if (null != serviceInstance && null != iface) {
            try {
                Class impl = serviceInstance.getImplementationClass();
                // For example, an interface Foo with an implementation FooImpl that implements Foo
                // passes. An implementation Bar that does not implement Foo throws, with both
                // class names in the message.
                if (!iface.isAssignableFrom(impl)) {
                    throw new IllegalArgumentException("Unable to create '" + path + "' service endpoint, '"
                        + impl.getName() + "' class must implement the '" + iface.getName() + "' interface!");

                }
            } catch (ClassNotFoundException cnfe) {
                cat.warn("Unable to check inheritance!", cnfe);
            }
        }
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, Object implementationObject, Class iface) {
        // The order matters: checkInheritance needs both serviceInstance and iface,
        // resolveServiceType needs iface, and the context is built from the instance's context
        // data.
        this.serviceInstance = new ServiceInstanceImpl(implementationObject);
        this.iface = iface;
        this.path = path;

        checkInheritance();
        resolveServiceType();
        this.serviceEndpointCtx = new ServiceEndpointContextImpl(this, serviceInstance.getContext().getContextData());
        // Each endpoint built this way gets a fresh runtime configurable. The copying constructor
        // instead shares the source endpoint's configurable.
        this.configurable = Configurator.newRuntimeConfigurable();
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, Class implementationClass, Class iface) {
        this.serviceInstance = new ServiceInstanceImpl(implementationClass);
        this.iface = iface;
        this.path = path;

        checkInheritance();
        resolveServiceType();
        this.serviceEndpointCtx = new ServiceEndpointContextImpl(this, serviceInstance.getContext().getContextData());
        this.configurable = Configurator.newRuntimeConfigurable();
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, ServiceInstance serviceInstance) {
        // The interface is taken from the implementation class. If the class cannot be loaded,
        // iface stays null and resolveServiceType yields TYPE_NORMAL. No inheritance check is
        // made, because interface and implementation would be the same class.
        Class iface = null;
        try {
            iface = serviceInstance.getImplementationClass();
        } catch(ClassNotFoundException ignore) {
            // interface stays unresolved, the service type falls back to TYPE_NORMAL
        } catch (NoClassDefFoundError e) {
            // interface stays unresolved, the service type falls back to TYPE_NORMAL
        }
        this.serviceInstance = serviceInstance;
        this.iface = iface;
        this.path = path;

        resolveServiceType();
        this.serviceEndpointCtx = new ServiceEndpointContextImpl(this, serviceInstance.getContext().getContextData());
        this.configurable = Configurator.newRuntimeConfigurable();
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, ServiceInstance serviceInstance, Class iface) {
        this.serviceInstance = serviceInstance;
        this.iface = iface;
        this.path = path;

        checkInheritance();
        resolveServiceType();
        this.serviceEndpointCtx = new ServiceEndpointContextImpl(this, serviceInstance.getContext().getContextData());
        this.configurable = Configurator.newRuntimeConfigurable();
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, ServiceEndpoint serviceEndpoint) {
        // Passes a null interface. copyEndpoint does not copy the interface, so getInterface later
        // falls back to the implementation class of the shared service instance.
        this(path, serviceEndpoint, null);
    }

    /**
     * Construct endpoint.
     */
    public ServiceEndpointImpl(String path, ServiceEndpoint serviceEndpoint, Class iface) {
        // Must run first, because the following steps read the serviceInstance that copyEndpoint
        // assigns.
        copyEndpoint(serviceEndpoint);
        this.path = path;
        if(iface != null) {
            this.iface = iface;
            checkInheritance();
        }
        // Recomputes serviceType from this endpoint's interface, replacing the value copyEndpoint
        // took from the source endpoint.
        resolveServiceType();
        this.serviceEndpointCtx = new ServiceEndpointContextImpl(this, serviceInstance.getContext().getContextData());
    }

    /**
     * Get interceptors holder. The holder is not null.
     */
    public Interceptors getInterceptors() {
        // Created on first request. copyEndpoint instead fills this field with a clone of the
        // source endpoint's holder, so no fresh holder is made for copies.
        if (interceptors == null) {
            interceptors = new ServiceEndpointInterceptorsImpl();
        }
        return interceptors;
    }

    /**
     * Get header processors holder. The holder is non null.
     */
    public HeaderProcessors getHeaderProcessors() {
        if (headerProcessors == null) {
            headerProcessors = new ServiceEndpointHeaderProcessorsImpl();
        }
        return headerProcessors;
    }

    /**
     * Get handlers holder.
     */
    public Handlers getHandlers() {
        if (handlers == null) {
            handlers = new HandlersImpl();
        }
        return this.handlers;
    }


    /**
     * Returns a snapshot sized to the list at call time. Mediators added later through
     * getMediators do not appear in an array already returned.
     */
    public ServiceMediator[] getMediatorsAsArray() {
        return (ServiceMediator[])mediators.toArray(new ServiceMediator[mediators.size()]);
    }

    /**
     * Returns the live list itself, so callers register mediators by adding to it. The list starts
     * empty with room for five.
     */
    public List getMediators() {
        return this.mediators;
    }

    /**
     * Get service endpoint unique access point.
     */
    public String getPath() {
        return path;
    }

    /**
     * Get service instance information holder.
     */
    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    /**
     * Get service endpoint interface. If the endpoint does not have its interface yet,
     * the implementation class of the service instance is used.
     */
    public Class getInterface() {
        // The implementation class is stored as the interface on the first successful load. If
        // loading fails, iface stays null and every later call tries again; setInterface can still
        // replace the cached value.
        if(iface == null) {
            try {
                iface = serviceInstance.getImplementationClass();
            } catch(ClassNotFoundException ignore) {
                // interface stays unresolved
            } catch (NoClassDefFoundError e) {
                // interface stays unresolved
            }
        }
        return iface;
    }

    /**
     * Get service endpoint context. The context is create in constructor.
     */
    public ServiceEndpointContext getContext() {
        return serviceEndpointCtx;
    }

    /**
     * Adds chain of processors to (interceptors, handlers, headers).
     */
    public void postRegistrate() {
		// With a binding config, the handler and transport interceptor chains are cloned from the
		// definitions in that config, and its envelope prefix and namespace optimization are
		// applied. Without one, the handler chain is cloned from null and the interceptors from
		// the current interceptorsID, which setInterceptorsID may have set beforehand.
		if (bindingConfig != null) {
			//assign chain of handlers
			handlersID = handlerRepo.cloneHandlerChain(bindingConfig.getHandlers());


			//assign chain of interceptors
			//for serverTransport
			interceptorsID = interceptorRepo.cloneInterceptorsID(bindingConfig.getTransportInterceptors(),"serverTransportInterceptors");

			// set envelope prefix if any
			ServiceBindingConfig.EnvelopePrefix envelopePrefix =
				bindingConfig.getEnvelopePrefix();

			// Only values present in the config override the fields. A missing prefix keeps
			// whatever setEnvelopePrefix stored.
			if (envelopePrefix != null) {
				this.envelopePrefix = envelopePrefix.getValue();
			}

			Boolean configValue = bindingConfig.getNamespaceOptimization();
			// A null config value keeps the current value, which starts as Boolean.TRUE.
			if (configValue != null) {
				this.namespaceOptimization = configValue;
			}
		} else {
			//assign chain of handlers
			handlersID = handlerRepo.cloneHandlerChain(null);

			//assign chain of interceptors
			//for serverTransport
			interceptorsID = interceptorRepo.cloneInterceptorsID(interceptorsID,"serverTransportInterceptors");
		  }

		// Publishes both chain IDs in the endpoint context under fixed keys, for code that reads
		// the chains from the context. setInterceptorsID writes the same interceptor key.
		serviceEndpointCtx.getContextData().put("core.handler.processing.id",handlersID);
		serviceEndpointCtx.getContextData().put("core.processing.interceptors_id",interceptorsID);

		//use handlerID to find handler chain
        ((HeaderProcessorsImpl) getHeaderProcessors()).postRegistrate(handlersID);

		//use interceptorsID
		InterceptorsImpl interceptors = (InterceptorsImpl) getInterceptors();

		// set envelope cache
		interceptors.setEnvelopeCache(envelopeCache);

		// The envelope cache is handed over before postRegistrate so the interceptor holder
		// already has it when it binds to the cloned chain.
		interceptors.postRegistrate(interceptorsID);

		((HandlersImpl)getHandlers()).setProcessingID(handlersID);
    }

    /**
     * Get service endpoint type. (RPC, MESSAGE)
     */
    public int getServiceType() {
        return serviceType;
    }

    /**
     * Get service endpoint wsdl.
     */
    public Definition getWSDL() {
        // Once registered, the definition comes from the service manager. Each listed failure is
        // logged and turns into a null result. Before registration, the stored definition from
        // setWSDL or lazyWSDLSetUp is returned.
        Definition ret = null;
        if (registered) {
            try {
                ret = serviceManager.getDefinition(this);
            } catch (DisabledServiceException e) {
                cat.error(e);
            } catch (ClassNotFoundException e) {
                cat.error(e);
            } catch (PublishException e) {
                cat.error(e);
            } catch (IOException e) {
                cat.error(e);
            } catch (WSDLException e) {
                cat.error(e);
            }
        } else {
            ret = wsdlDefinition;
        }
        return ret;
    }

    /**
     * Get immutable WSDL definition.
     */
    public Definition getDefinition() {
        // Unlike getWSDL, this always returns the stored field, whatever the registration state.
        return wsdlDefinition;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * Set service endpoint wsdl.
     */
    public void setWSDL(Definition wsdl) throws IllegalStateException {
        // The same guard protects every setter for a value that registration depends on: after
        // registration the call throws and the field is left unchanged.
        if(!isRegistered()) {
            wsdlDefinition = wsdl;
        } else {
            throw new IllegalStateException("Service endpoint already registrated.");
        }
    }

    /**
     * Get name of the service from the WSDL.
     */
    public QName getWSDLServiceName() {
        return wsdlServiceName;
    }

    /**
     * Set name of the service from the WSDL. Only an endpoint that is not registered yet
     * can set it.
     */
    public void setWSDLServiceName(QName serviceName) throws IllegalStateException {
        if(!isRegistered()) {
            wsdlServiceName = serviceName;
        } else {
            throw new IllegalStateException("Service endpoint already registrated.");
        }
    }

    /**
     * Get name of the port from the WSDL.
     */
    public String getWSDLPortName() {
        return wsdlPortName;
    }

    /**
     * Set name of the port from the WSDL. Only an endpoint that is not registered yet
     * can set it.
     */
    public void setWSDLPortName(String portName) throws IllegalStateException {
        if(!isRegistered()) {
            wsdlPortName = portName;
        } else {
            throw new IllegalStateException("Service endpoint already registrated.");
        }
    }

    /**
     * Get XML protocol of the service.
     */
    public String getXMLProtocol() {
        return xmlProtocol;
    }

    /**
     * Set XML protocol of the service. Only an endpoint that is not registered yet
     * can set it.
     */
    public void setXMLProtocol(String protocol) throws IllegalStateException {
        if(!isRegistered()) {
            xmlProtocol = protocol;
        } else {
            throw new IllegalStateException("Service endpoint already registrated.");
        }
    }

    /**
     * Set service interface.
     */
    public void setInterface(Class iface) throws IllegalStateException {
        // Neither checks registration nor recomputes serviceType, so the service type keeps the
        // value derived from the earlier interface.
        this.iface = iface;
    }

    /**
     * Make copy of service endpoint.
     */
    private void copyEndpoint(ServiceEndpoint endpoint) {
        // The service instance and the configurable are shared with the source endpoint. Header
        // processors, handlers, interceptors and attributes are cloned, each cast to its concrete
        // class first. The WSDL, WSDL names, binding config and service URL are not copied.
        this.serviceInstance = endpoint.getServiceInstance();
        this.xmlProtocol = endpoint.getXMLProtocol();
        this.serviceType = endpoint.getServiceType();
        this.headerProcessors = (HeaderProcessors) ((HeaderProcessorsImpl) endpoint.getHeaderProcessors()).clone();
        this.handlers = (Handlers) ((HandlersImpl) endpoint.getHandlers()).clone();
        this.interceptors = (Interceptors) ((ServiceEndpointInterceptorsImpl) endpoint.getInterceptors()).clone();
        this.configurable = endpoint.getConfigurable();
        this.attributes = (Attributes)((AttributesImpl)endpoint.getAttributes()).clone();
    }

    /**
     * Set ServiceEndpointContext.
     */
    public void setServiceEndpointContext(ServiceEndpointContext serviceEndpointCtx) {
        this.serviceEndpointCtx = serviceEndpointCtx;
    }

    /**
     * Set service URL path
     */
    public void setPath(String path) throws IllegalStateException {
        if(!isRegistered()) {
            this.path = path;
        } else {
            throw new IllegalStateException("Service endpoint already registrated.");
        }
    }

    /**
     * Resolve service type. Raw services get type 2; if the service interface is an XMLService,
     * ReqRespListener or OnewayListener the type is 1. Otherwise it is TYPE_NORMAL.
     */
    private void resolveServiceType() {
        // Called for its side effect of filling iface from the implementation class when no
        // interface is set yet.
        getInterface();
        serviceType = resolveServiceType(iface);
    }

    /**
     * Resolves service type for the given interface.
     * @param iface service interface
     * @return service type
     */
    public static int resolveServiceType(Class iface) {
        // The checks run in order, so RawService wins. An interface that extends both RawService
        // and XMLService gets 2, and one that extends only OnewayListener gets 1.
        int serviceType;
        if(iface == null) {
            serviceType = TYPE_NORMAL;
        } else if(RawService.class.isAssignableFrom(iface)) {
            serviceType = 2;
        } else if(XMLService.class.isAssignableFrom(iface)) {
            serviceType = 1;
        } else if(ReqRespListener.class.isAssignableFrom(iface)) {
            serviceType = 1;
        } else if(OnewayListener.class.isAssignableFrom(iface)) {
            serviceType = 1;
        } else {
            serviceType = TYPE_NORMAL;
        }
        return serviceType;
    }

    /**
     * Creates no service instance, endpoint context or configurable, and leaves serviceType at
     * TYPE_NORMAL. setServiceInstance and setServiceEndpointContext supply the missing parts.
     * Until the context is set, postRegistrate and setInterceptorsID, which write into it, cannot
     * run.
     */
    public ServiceEndpointImpl(String path) {
        this.path = path;
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    /**
     * Create service binding configuration for this endpoint
     * @return newly created configuration
     */
    public ServiceBindingConfig createServiceBindingConfig(String serviceInstanceName) {
        // adaptor
        Class iface = getInterface();
        // The XML-style interfaces are tested before RawService here. An interface that is both
        // therefore gets the XML adaptor, while resolveServiceType gives it type 2.
        boolean xmlService = XMLService.class.isAssignableFrom(iface) || ReqRespListener.class.isAssignableFrom(iface)
            || OnewayListener.class.isAssignableFrom(iface);
        boolean rawService = RawService.class.isAssignableFrom(iface);
        String adaptor = xmlService ? ServiceEndpointImpl.CLASS_XML_ADAPTOR : (rawService ? ServiceEndpointImpl.CLASS_RAW_ADAPTOR : ServiceEndpointImpl.CLASS_JAVA_ADAPTOR);
        // service QName
        QName serviceQName = wsdlServiceName;
        // Takes the first service yielded by the map of the WSDL definition. Which one that is
        // depends on the map's iteration order.
        if (serviceQName == null && wsdlDefinition != null) {
            Service service = null;
            Map services = wsdlDefinition.getServices();
            for (Iterator i = services.values().iterator(); i.hasNext();) {
                service = (Service) i.next();
                break;
            }
            if (service != null) {
                serviceQName = service.getQName();
            }
        }
        // The last fallback derives the name from the interface itself: the namespace from its
        // package and the local name from its flat class name.
        if (serviceQName == null) {
            serviceQName = getServiceQName(iface);
        }

        ServiceBindingConfig config =
        	(ServiceBindingConfig)Configurator.newRuntimeConfigurable().narrow(ServiceBindingConfig.class);

        config.setAdaptor(adaptor);
        // Marked as automatically instantiated only when the instance's instantiation method
        // equals 1.
        config.setAutomaticallyInstantiated(new Boolean(serviceInstance.getInstantiationMethod() == 1));
        config.setDefaultTTL((serviceInstance.getTTL()));
        // A maximum of 0 leaves the setting unset in the config rather than storing zero.
        if (serviceInstance.getMaxInstances() != 0) {
            config.setMaxInstances((new Integer(serviceInstance.getMaxInstances())));
        }
        // interface name
        config.setInterfaceName(iface.getName());

        // The endpoint path doubles as the configured service name.
        config.setName(path);

        if (xmlProtocol != null) {
            config.setProtocol(xmlProtocol);
        }

        config.setServiceClassRef(serviceInstanceName);

        WSDLConfig tmpWSDL = config.newWsdl();
        tmpWSDL.setService(serviceQName);
        config.setWsdl(tmpWSDL);
        // Uses the field directly, not getServiceURL, so an endpoint without its own URL passes
        // null here.
        config.setServiceURL(serviceURL);

        // TIP: configuration is not mapping to config object, because we don't
        // know their path in cm (endpoint only knows their name)
        // Do it in caller!

        return config;
    }


    private QName getServiceQName(Class clazz) {
        // retrieve namespace
        String ns = getTargetNameSpace(clazz);

        // compute local name
        String loc = com.garnetor.wasp.tools.common.util.ClassHelper.getFlatName(clazz.getName());
        // A '$' left in the flat name by a nested class is replaced. For example, Outer$Inner
        // becomes Outer_Inner.
        if (loc.indexOf('$') != -1) {
            loc = loc.replace('$', '_');
        }

        return new QName(ns, loc);
    }

    private String getTargetNameSpace(final Class clazz) {
        String pkg = com.garnetor.wasp.tools.common.util.ClassHelper.getPackage(clazz.getName());
        return com.garnetor.wasp.tools.common.util.ClassHelper.getDefaultTargetNamespace(pkg);
    }

    /**
     * Add instance id processor
     */
    public void addInstanceIDHeaderProcessor() {
        // The flag makes adding and removing idempotent: a second add inserts nothing, and a
        // remove without a prior add does nothing.
        if (instanceIDAdded) return;
        this.getHeaderProcessors().insert(instanceIDProcessor, 3, false, instanceIDHeaders, null);
        instanceIDAdded = true;
    }

    /**
     * Remove instance id processor
     */
    public void removeInstanceIDHeaderProcessor() {
        if (!instanceIDAdded) return;
        this.getHeaderProcessors().remove(instanceIDProcessor);
        instanceIDAdded = false;
    }

    /**
     * get service binding configuration
     */
    public ServiceBindingConfig getServiceBindingConfig() {
        return this.bindingConfig;
    }

    public void setServiceBindingConfig(ServiceBindingConfig bindingConfig) {
        this.bindingConfig = bindingConfig;
    }

	private IWasp iWasp = null;

	/**
	 * Looked up from the Context only when getUse or getStyle need the runtime-wide default
	 * encoding or binding style.
	 */
	private IWasp getIWasp() {
		if (iWasp == null) {
			iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
		}
		return iWasp;
	}

	/**
	 * Each guard returns quietly, leaving wsdlDefinition null so a later call can try again. The
	 * URL is the connector's root path followed by the configured file name; for example, root
	 * /services/ and file a.wsdl give /services/a.wsdl. Any Throwable from the repository is
	 * swallowed, with the same retry effect.
	 */
	public final void lazyWSDLSetUp() {
		synchronized (LOCK) {
        	// If we already have WSDL, skip all.
        	if (this.wsdlDefinition != null) {
				return;
			}
        	ServiceBindingConfig serviceBidningConfig = getServiceBindingConfig();
        	WSDLConfig wsdlConfig = null;
        	String wsdlFile = null;
        	if (serviceBidningConfig == null) { return; }
        	wsdlConfig = serviceBidningConfig.getWsdl();
        	if (wsdlConfig == null) { return; }
        	wsdlFile = wsdlConfig.getFile();
        	if (wsdlFile == null) { return; }
        	String path = getPath();
        	if (path == null) { return; }
        	ServiceConnector connector = serviceManager.getConnector(path);
        	if (connector == null) { return; }
        	String url = connector.getRootPath() + wsdlFile;
        	Definition wsdlEntity = null;
        	try {
				wsdlEntity = this.wsdlRepository.getDefinition(url);
				this.wsdlDefinition = wsdlEntity;
			} catch (Throwable t) {
				// do nothing, this means we cannot open the file
			}
		}

	}

	private boolean isWrapped() {
		synchronized (LOCK) {
			// An absent flag counts as false. Only a value stored as Boolean under this key can
			// mark the invocation as wrapped.
			Boolean wrapped = (Boolean)serviceEndpointCtx.getContextData().get("wrapped.invocation");
			return (wrapped != null ? wrapped.booleanValue() : false);
		}
	}

	/**
	 * The binding of the WSDL port (the named one, else the first) of the WSDL service. When the
	 * definition has no such service, the binding named like the service is taken.
	 */
	private Binding getWSDLBinding() {
		// If the named service is missing or has no ports, the binding whose QName equals the
		// service name is tried instead, which may also be null.
		Service service = wsdlDefinition.getService(wsdlServiceName);
		if (service == null || service.getPorts().isEmpty()) {
			return wsdlDefinition.getBinding(wsdlServiceName);
		}
		// A port name that matches no port falls through to the first port in the map's iteration
		// order.
		Port port = (wsdlPortName != null) ? service.getPort(wsdlPortName) : null;
		if (port == null) {
			port = (Port) service.getPorts().values().iterator().next();
		}
		return port.getBinding();
	}

	private void getStyleFromWSDLDefinition() {
		synchronized (LOCK) {
			// A resolved style is cached. The guards leave style null when the WSDL or the service
			// name is missing, so getStyle falls back to the runtime default and a later call can
			// still resolve.
			if (this.style != null) { return; }
			if (wsdlDefinition == null) { return; }
			if (wsdlServiceName == null) { return; }
			Binding binding = getWSDLBinding();
			if (binding != null) {
				List bindingExtensibilityElements = binding.getExtensibilityElements();
				String style = null;
				if(bindingExtensibilityElements != null) {
					for(int j=0; j<bindingExtensibilityElements.size(); j++) {
						Object bindingExtensibilityElement = bindingExtensibilityElements.get(j);
						// The first SOAP binding element wins, and any further ones are ignored.
						if(bindingExtensibilityElement instanceof javax.wsdl.extensions.soap.SOAPBinding) {
							SOAPBinding soapBinding = (javax.wsdl.extensions.soap.SOAPBinding)bindingExtensibilityElement;
							style = soapBinding.getStyle();
							break;
						}
					}
				}
				// A missing or empty style becomes "document". A document style combined with the
				// wrapped flag then becomes "wrapped".
				if (style != null && !style.equals("")) {
					this.style = style;
				}
				else {
					//style not specified in WSDL binding element, use default document style
					this.style = "document";
				}
				if (this.style.equals("document") && isWrapped()) {
					this.style = "wrapped";
				}
			} else {
				// Marks a failed lookup. getStyle maps this value to 273 through its final branch,
				// the same as "document".
				this.style = "UNKNOWN";
			}
		}
	}

	private void getEncodingStyleFromWSDLDefinition() {
		synchronized (LOCK) {
			// Like the style, this is cached after the first resolution and left null while the
			// WSDL or service name is missing.
			if (this.encodingStyle != null) { return; }
			if (wsdlDefinition == null) { return; }
			if (wsdlServiceName == null) { return; }
			Binding binding = getWSDLBinding();
			if(binding != null) {
				List bindingOperations = binding.getBindingOperations();
				if(bindingOperations != null) {
					for(int j=0; j<bindingOperations.size(); j++) {
						BindingOperation bindingOperation = (BindingOperation)bindingOperations.get(j);
						BindingInput bindingInput = bindingOperation.getBindingInput();
						// Operations without an input are skipped.
						if (bindingInput == null) { continue; }
						List bindingInputExtensibilityElements = bindingInput.getExtensibilityElements();
						for(int l=0; l<bindingInputExtensibilityElements.size(); l++) {
							Object bindingInputExtensibilityElement = bindingInputExtensibilityElements.get(l);
							if(bindingInputExtensibilityElement instanceof SOAPBody) {
								SOAPBody bindingInputSoapBody = (SOAPBody)bindingInputExtensibilityElement;
								if(bindingInputSoapBody != null) {
									List encodingStyles = bindingInputSoapBody.getEncodingStyles();
									// Only a soap:body listing exactly one non-blank encoding
									// style counts. Bodies with none or with several are passed
									// over, and the first qualifying body across all operations
									// decides.
									if(encodingStyles != null && encodingStyles.size() == 1) {
										String encodingStyle = (String)encodingStyles.get(0);
										if(encodingStyle != null && !encodingStyle.trim().equals("")) {
											this.encodingStyle = encodingStyle;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
			// Reached when no operation supplied a usable encoding style. getUse treats this like
			// any non-SOAP encoding and returns 1.
			this.encodingStyle = "UNKNOWN";
		}
	}

	/**
	 * Yields 0 when a custom encoding URI is configured, or when the encoding style is the SOAP
	 * 1.1 or SOAP 1.2 encoding namespace. Otherwise it yields 1. The encoding style comes from the
	 * WSDL, or from the runtime default when the WSDL gave none. For example, a body declaring the
	 * SOAP 1.1 encoding namespace gives 0, and a body without encodingStyle leads to "UNKNOWN" and
	 * so to 1.
	 */
	public int getUse() {
		lazyWSDLSetUp();
		getEncodingStyleFromWSDLDefinition();
		// Called for its side effect of caching the encodingURI field read just below.
		getEncodingURI();
		if (encodingURI != null && encodingURI.length() > 0) {
			//custom encoding binded with service - no encoding style is needed
			return 0;
		}
		else {
			String encodingStyle = null;
			if (this.encodingStyle == null) {
				IWasp iWasp = getIWasp();
				encodingStyle = iWasp.getDefaultEncodingStyle();
			} else {
				encodingStyle = this.encodingStyle;
			}
			if (encodingStyle == null) {
				return 1;
			} else {
				if ("http://schemas.xmlsoap.org/soap/encoding/".equals(encodingStyle) ||
					Constants.SOAP12_ENC_NS.equals(encodingStyle)) {
					return 0;
				}
				else {
					return 1;
				}
			}
		}
	}

	/**
	 * A style of "document" or "rpc" in the binding config takes precedence. Any other config
	 * value falls through to the WSDL style or, failing that, the runtime default. For example,
	 * with no config and a WSDL binding style of rpc the result is 272, and a document binding
	 * with the wrapped flag set gives 274.
	 */
	public int getStyle() {
		lazyWSDLSetUp();
		getStyleFromWSDLDefinition();
		//user config has priority than binding style from WSDL
		if (bindingConfig != null &&
			bindingConfig.getStyle() != null)
		{
			if (bindingConfig.getStyle().equals("document")) {
				return 273;
			}
			else if (bindingConfig.getStyle().equals("rpc")) {
				return 272;
			}
		}
		String style;
		// Null only when WSDL resolution could not run, for instance with no WSDL or no service
		// name.
		if (this.style == null) {
			IWasp iWasp = getIWasp();
			style= iWasp.getDefaultBindingStyle();
		}
		else {
			style = this.style;
		}
		if ("document".equals(style)) {
			return 273;
		}
		else
			if ("rpc".equals(style)) {
				return 272;
			}
			else
				if ("wrapped".equals(style)) {
					return 274;
				}
				else
				{
					// Any unrecognised value, including "UNKNOWN", is handled like "document".
					return 273;
				}
	}

	public void setServiceURL(String url) throws IllegalStateException {
        if (isRegistered()) {
            throw new IllegalStateException("Service endpoint already registrated.");
        } else {
            this.serviceURL = url;
        }
    }

    /**
     * Return service URL
     */
    public String getServiceURL() {
        // The endpoint's own URL wins over the one in the binding config. With neither set, the
        // result is null.
        if (serviceURL != null) return serviceURL;
        if (bindingConfig == null) return null;
        return bindingConfig.getServiceURL();
    }

    public Configurable getConfigurable() {
        return this.configurable;
    }

    public void setConfigurable(Configurable configurable) {
        this.configurable = configurable;
    }

    public org.ixretia.wasp.webservice.Attributes getAttributes() {
        // Created on first request, so callers always get an attributes holder even before one is
        // set.
        if (attributes == null) {
            attributes = new AttributesImpl();
        }
        return attributes;
    }

    /**
		* Listeners to which notifications are issued.
			*/
    private List listeners = new ArrayList();

    /**
		* The number of readers on the list of listeners.
			* Invoked in the synchronized block on listeners.
				*
					* @invariant listenerReaders >= 0
						*/
    private int listenerReaders = 0;

    /**
     * Writers wait while any notification loop holds a reader count, so the list is never changed
     * during iteration. The notifyAll in the invoke methods wakes them. An interrupt does not end
     * the wait; it is remembered and restored after the add.
     */
    public void addListener(ServiceEndpointListener listener) {
        synchronized (listeners) {
            boolean interrupted = false;
            while (listenerReaders > 0) {
                try {
                    listeners.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            listeners.add(listener);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Follows the same wait-then-change rule as addListener, including restoring an interrupt
     * after the removal.
     */
    public void removeListener(ServiceEndpointListener listener) {
        synchronized (listeners) {
            boolean interrupted = false;
            while (listenerReaders > 0) {
                try {
                    listeners.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            listeners.remove(listener);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns the implementation object when it is already known and is a listener. When only its
     * class is known and that class implements the listener interface, the object is obtained from
     * the instance, and loading failures are wrapped in RuntimeWrappedException. In all other
     * cases it returns null.
     */
    private ServiceEndpointListener getImplementationOfServiceEndpointListener() {
        ServiceInstanceImpl serviceInstance = (ServiceInstanceImpl)this.serviceInstance;
        Object implementationObject = serviceInstance.getImplementationObjectIfKnown();
        if (implementationObject == null) {
            Class implementationClass = serviceInstance.getImplementationClassIfKnown();
            if (implementationClass != null) {
                if (ServiceEndpointListener.class.isAssignableFrom(implementationClass)) {
                    try {
                        return (ServiceEndpointListener)serviceInstance.getImplementationObject();
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeWrappedException(
                            "Error instantitating implementation class " + implementationClass.getName(), e);
                    } catch (InstantiationException e) {
                        throw new RuntimeWrappedException(
                            "Error instantitating implementation class " + implementationClass.getName(), e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeWrappedException(
                            "Error instantitating implementation class " + implementationClass.getName(), e);
                    }
                }
            }
        } else if (implementationObject instanceof ServiceEndpointListener) {
            return (ServiceEndpointListener)implementationObject;
        }
        return null;
    }

    /**
     * Send notifications to all registered listeners.
     *
     * @exception PublishException for publish not allowed by any listener
     * @pre Lock is released before listeners get notification.
     */
    public void invokeListenersOnPublish() throws PublishException {
        // The implementation's own listener goes first. A PublishException from it stops the
        // publish before any registered listener is called; other exceptions are only logged.
        ServiceEndpointListener endpointListener = getImplementationOfServiceEndpointListener();
        if (endpointListener != null) {
            try {
                endpointListener.onPublish(this);
            } catch (PublishException e) {
                throw e;
            } catch (Exception e) {
                cat.error("Exception during invoking of listener", e);
            }
        }
        // Raising the reader count makes addListener and removeListener wait for the loop. The
        // finally block lowers it and wakes them, even when a PublishException propagates.
        try {
            synchronized (listeners) {
                listenerReaders++;
            }

            // Records the listeners that accepted the publish so they can be told about the
            // failure. For example, with listeners A, B and C where B throws, the implementation
            // listener and A receive onUnpublish, C is never called, and B's exception is
            // rethrown.
            List toUnpublish = new ArrayList(listeners.size());
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                ServiceEndpointListener listener = (ServiceEndpointListener)i.next();
                try {
                    listener.onPublish(this);
                    toUnpublish.add(listener);
                } catch (PublishException e) {
                    // one of the listeners has disallowed the publish.
                    // All the others, which allowed the publish
                    // are hereby notified that the publish has failed.
                    if (endpointListener != null) {
                        endpointListener.onUnpublish(this);
                    }
                    // listener allowed publishing, now we are being notified of a publising failing with supression
                    for (Iterator j = toUnpublish.iterator(); j.hasNext();) {
                        listener = (ServiceEndpointListener)j.next();
                        listener.onUnpublish(this);
                    }
                    throw e;
                } catch (Exception e) {
                    cat.error("Exception during invoking of listener", e);
                }
            }
        } finally {
            synchronized (listeners) {
                listenerReaders--;
                listeners.notifyAll();
            }

        }
    }

    /**
     * Send notifications to all registered listeners that publish was done.
     */
    public void invokeListenersOnPublishDone() {
        // Only listeners that implement IServiceEndpointListener are told. Exceptions are logged
        // per listener, so one failure does not stop the others. The implementation's own listener
        // is not notified here.
        try {
            synchronized (listeners) {
                listenerReaders++;
            }

            for (Iterator i = listeners.iterator(); i.hasNext();) {
                Object listener = i.next();
                if (listener instanceof org.ixretia.wasp.webservice.IServiceEndpointListener) {
                    try {
                        ((org.ixretia.wasp.webservice.IServiceEndpointListener)listener).onPublishDone(this);
                    } catch (Exception e) {
                        cat.error("Exception during invoking of listener", e);
                    }
                }
            }

        } finally {
            synchronized (listeners) {
                listenerReaders--;
                listeners.notifyAll();
            }

        }
    }

    /**
     * Send notifications to all registered listeners.
     *
     * @exception PublishException for unpublish not allowed by any listener
     * @pre Lock is released before listeners get notification.
     */
    public void invokeListenersOnUnpublish() throws PublishException {
        // The implementation's listener is notified before the reader count is raised. A
        // PublishException from it propagates before any registered listener is told.
        ServiceEndpointListener endpointListener = getImplementationOfServiceEndpointListener();
        if (endpointListener != null) {
            endpointListener.onUnpublish(this);
        }
        synchronized (listeners) {
            listenerReaders++;
        }

        try {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                ServiceEndpointListener listener = (ServiceEndpointListener)i.next();
                try {
                    listener.onUnpublish(this);
                } catch (PublishException e) {
                    // A refusal from one listener stops the loop, so listeners after it are never
                    // notified of the unpublish.
                    throw e;
                } catch (Exception e) {
                    cat.error("Exception during invoking of listener", e);
                }
            }
        } finally {
            synchronized (listeners) {
                listenerReaders--;
                listeners.notifyAll();
            }
        }
    }

    /**
     * Returns the live map, so callers fill and read it directly.
     */
    public Map getServiceMethods() {
        return this.serviceMethods;
    }

    public boolean isAutomaticallyInstantiated() {
        // Reads the binding config on the first call, so the config must be set by then. A missing
        // value counts as false.
        if (!initAutomaticallyInstantiated) {
            Boolean ret = this.bindingConfig.isAutomaticallyInstantiated();
            this.automaticallyInstantiated = (ret != null && ret.booleanValue());
            initAutomaticallyInstantiated = true;
        }
        return this.automaticallyInstantiated;
    }

    public boolean isMultirefs() {
        if (!initMultirefs) {
            // A missing value defaults to true. For example, a config that never mentions
            // multirefs yields true, and the result is cached.
            Boolean ret = this.bindingConfig.isMultirefs();
            //default should be true
            if (ret == null) {
                this.multirefs = true;
            } else {
                this.multirefs = ret.booleanValue();
            }
            initMultirefs = true;
        }
        return this.multirefs;
    }

    public boolean isPolymorphismEnabled() {
        if (!initPolymorphismEnabled) {
            // Follows the same rule as multirefs: a missing value means enabled.
            Boolean ret = this.bindingConfig.isPolymorphismEnabled();
            //default should be true
            if (ret == null) {
                this.polymorphismEnabled = true;
            } else {
                this.polymorphismEnabled = ret.booleanValue();
            }
            initPolymorphismEnabled = true;
        }
        return this.polymorphismEnabled;
    }

    public Boolean isNoPTMappingPassing() {
        // The null field doubles as the "not yet read" marker. A null from the config is replaced
        // by FALSE, so later calls always hit the cache.
        if( this.noPTMappingPassing == null ) {
            this.noPTMappingPassing = this.bindingConfig.isNoPTMappingPassing();
            if (this.noPTMappingPassing == null) {
                this.noPTMappingPassing = Boolean.FALSE;
            }
        }
        return this.noPTMappingPassing;
    }

    /**
     * Cache
     */
    private boolean initAutomaticallyInstantiated;
    private boolean automaticallyInstantiated;

    private boolean initMultirefs;
    private boolean multirefs;

    private boolean initPolymorphismEnabled;
    private boolean polymorphismEnabled;

    private Map serviceMethods = new HashMap(11, 0.75f);

    /**
     * Boolean flag whether caching correct noPTMapping value
     */
    private Boolean noPTMappingPassing;


	/**
	 * Handler chain
	 */
	private String handlersID;

	/**
		* Interceptor chain
			*/
	private String interceptorsID;

	/**
	 * SUPPORTED PROTOCOLS
	 */
	private Set supportedProtocols = null;



    public String getSerializationID() {

		// The serialization chain is cloned from the config's serialization setting on the first
		// call, and its ID is kept for every later call.
		if (serializationID == null) {
			SerializationRepositoryImpl sRepo = (SerializationRepositoryImpl) Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
				serializationID = sRepo.cloneSerializationID(this.bindingConfig.getSerialization());
		}
		return serializationID;
	}


    /**
	 * Serialization chain ID
	 */
	private String serializationID;



    public String getEncodingURI() {



		// A separate flag lets a null result, from no config or no encoding, be cached as well. A
		// binding config set after the first call is not consulted.
		if(!isSetEncodingURI) {


			if (this.bindingConfig != null) {
				encodingURI = this.bindingConfig.getEncoding();
			}
			isSetEncodingURI = true;
		}
		return encodingURI;
	}


    public String getEncodingID() {



		// Cached the same way as the encoding URI, through a flag that also remembers a null
		// result.
		if(!isSetEncodingID) {


			if (this.bindingConfig != null) {
				encodingID = this.bindingConfig.getEncodingId();
			}
			isSetEncodingID = true;
		}
		return encodingID;
	}


/**
	 * Encoding custom URI
	 */
	private String encodingURI;


/**
	 * Encoding WASP encoding id
	 */
	private String encodingID;


private boolean isSetEncodingURI = false;



private boolean isSetEncodingID = false;


    public String getHandlersID() {
        return handlersID;
    }

    public String getInterceptorsID() {
        return interceptorsID;
    }

    /**
     * Keeps the field and the context entry in step. When there is no binding config,
     * postRegistrate clones its interceptor chain from this ID.
     */
    public void setInterceptorsID(String interceptorsID) {
        this.interceptorsID = interceptorsID;
        serviceEndpointCtx.getContextData().put("core.processing.interceptors_id", interceptorsID);
    }

    /**
     * Computed once under the endpoint's monitor, and the same set object is then returned on
     * every call. A null or empty result falls back to the defaults.
     */
    public synchronized Set getSupportedProtocols() {
        if (supportedProtocols != null) {
            return supportedProtocols;
        }
        Set protocols = getSupportedProtocolsSet();
        if (protocols == null || protocols.isEmpty()) {
            protocols = getDefaultSupportedProtocols();
        }
        supportedProtocols = protocols;
        return (protocols);
    }

    /**
     * Without a binding config, only the endpoint's XML protocol is used; with a config, that
     * protocol is ignored. With neither a config nor a protocol, the later read of the config
     * throws, and the catch returns null so the caller uses the defaults. Missing WSDL pieces also
     * return null.
     */
    private Set getSupportedProtocolsSet() {
        HashSet protocols = null;
        try {
            ServiceBindingConfig bindingConfig = this.getServiceBindingConfig();
            String configProto = null;

            // if this endpoint was created from config, result come from config
            if (bindingConfig == null) {
                configProto = this.getXMLProtocol();
            }
            if (configProto != null) {
                // set map result
                protocols = new HashSet(1);
                protocols.add(configProto);
                return protocols;
            }

            WSDLConfig wsdlConfig = bindingConfig.getWsdl();
            if (wsdlConfig == null) {
                return null;
            }
            QName serviceName = wsdlConfig.getService();
            if (serviceName == null) {
                return null;
            }

            Definition wsdlDef = this.getWSDL();
            if (wsdlDef == null) {
                return null;
            }
            SOAPServiceInfo[] sInfos = SOAPServiceInfoCache.getServiceInfos(wsdlDef);
            if (sInfos == null) {
                return null;
            }

            // The first service info whose QName matches decides the result. With a user port
            // name, only that port's protocol is collected. If no port matches, the set is empty
            // and the caller falls back to the defaults.
            for (int i = 0; i < sInfos.length; i++) {
                SOAPServiceInfo sInfo = sInfos[i];
                if (sInfo != null && serviceName.equals(sInfo.getServiceQName())) {
                    SOAPPortInfo[] pInfos = sInfo.getPortInfos();
                    if (pInfos == null) {
                        return null;
                    }

                    String userPort = this.getWSDLPortName();
                    // create map with matching port names
                    protocols = new HashSet(5);
                    for (int j = 0; j < pInfos.length; j++) {
                        SOAPPortInfo pInfo = pInfos[j];
                        if (pInfo != null && pInfo.getProtocol() != null) {
                            // add to map result
                            if (userPort != null) {
                                // use only user port name
                                if (userPort.equals(pInfo.getPortName())) {
                                    protocols.add(pInfo.getProtocol());
                                }
                            } else {
                                // use all port names
                                protocols.add(pInfo.getProtocol());
                            }
                        }
                    }

                    return protocols;
                }
            }
        } catch (Exception ignore) {
        }
        return (protocols);
    }

    /**
     * Builds a new set on each call, so the set cached in supportedProtocols belongs to this
     * endpoint alone.
     */
    private static final Set getDefaultSupportedProtocols() {
        Set supportedProtocols = new HashSet(5);
        supportedProtocols.add("soap11");
        supportedProtocols.add("soap12");
        return supportedProtocols;
    }

    /**
		* EnvelopeCaching
			*/
	private EnvelopeCaching envelopeCache = new EnvelopeCaching();

	/**
	 * Each endpoint has its own cache, which postRegistrate passes to its interceptor holder.
	 */
	public EnvelopeCaching getEnvelopeCache() {
		return this.envelopeCache;
	}

	/**
	 * Envelope prefix
	 */
	private String envelopePrefix;

	/**
	 * Prefix namespace optimization
	 */
	private Boolean namespaceOptimization = Boolean.TRUE;

	/**
	 * Set from the binding config during postRegistrate, but setEnvelopePrefix can overwrite it at
	 * any time.
	 */
	public String getEnvelopePrefix() {
		return envelopePrefix;
	}

	public void setEnvelopePrefix(String envelopePrefix) {
		this.envelopePrefix = envelopePrefix;
	}

	public Boolean getNamespaceOptimization() {
		return namespaceOptimization;
	}

	public void setNamespaceOptimization(Boolean namespaceOptimization) {
		this.namespaceOptimization = namespaceOptimization;
	}

    /**
     * Holds the value behind getType and setType. It is distinct from serviceType and is never
     * derived from the interface.
     */
    private int type = TYPE_NORMAL;

    /**
     * Starts as VERSION_1_0. setVersion parses a string into a new Version, and getVersion returns
     * its string form.
     */
    private Version version = Version.VERSION_1_0;

    /**
     * This and the two adaptor names below are what createServiceBindingConfig writes into the
     * config, chosen from the interface's type.
     */
    private static final String CLASS_JAVA_ADAPTOR = "JavaAdaptor";

    /**
	 * Adaptor class is based on known service interface
	 */
    private static final String CLASS_XML_ADAPTOR = "XmlAdaptor";

    /**
	 * Adaptor class is based on known service interface
	 */
	private static final String CLASS_RAW_ADAPTOR = "RawAdaptor";

	public String getVersion() {
		return version.toString();
	}

	public void setVersion(String version) {
		this.version = new Version(version);
	}

	public Version getParsedVersion() {
		return version;
	}

	/**
	 * Releases the chains cloned in postRegistrate, skipping an ID that was never assigned. The ID
	 * fields are not cleared, so a second call passes the same IDs to the repositories again.
	 */
	public void unregisterChains() {
		String hid = this.getHandlersID();
		if (hid != null) {
			this.handlerRepo.unregisterHandlerChain(hid);
		}
		String iid = this.getInterceptorsID();
		if (iid != null) {
			this.interceptorRepo.removeChain(iid);
		}
	}
}
