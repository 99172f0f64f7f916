package com.garnetor.wasp.server;

import com.garnetor.wasp.WASPConfigurationImpl;
import com.ixretia.wasp.webservice.RegistryImpl;

import java.util.List;
import java.util.Map;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.client.config.ClientStubConfiguration;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.WSContext;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;
import org.garnetor.webservice.server.LifeCycleService;
import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstance;

/**
 * Web Service implementation context, backed by ServiceConnector and an
 * instance of WebServiceContext.
 */
public class WSContextImpl extends WSContext {

	/**
	 * Taken from the context data. It stays null if absent, and then
	 * every method delegating to it throws NullPointerException.
	 */
	private ServiceConnector connector;
	private ServiceEndpointContext serviceEndpointContext;

	private WebServiceContext oldServiceEndpointContex;

	public Map getContextData()
	{
		return serviceEndpointContext.getContextData();
	}
	
	/**
	 * The default client stub configuration for this context.
	 */
	private ClientStubConfiguration defaultStubConfiguration;

	/**
	 * Constructor. Resolves the service connector and the web service context
	 * of the given endpoint.
	 */
	public WSContextImpl(ServiceEndpoint endpoint) {
		// Failures are printed and rethrown as IllegalStateException. Fields are assigned in order, so a failed
		// registry lookup still leaves the endpoint context and connector set.
		try{
			serviceEndpointContext = endpoint.getContext();
			connector =
				(ServiceConnector) serviceEndpointContext.getContextData().get(
						"core.endpoint_serviceconnector");

			ServiceInstance si = endpoint.getServiceInstance();
			RegistryImpl registry = (RegistryImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
			// The registry is looked up by the service instance's string form.
			oldServiceEndpointContex = registry.getWebServiceContext(si.toString(), si);
		}
		catch (Exception e){
			e.printStackTrace();
			throw new IllegalStateException("Cannot resolve the context of the service endpoint", e);
		}
	}

	public String getPath() {
		return serviceEndpointContext.getServiceEndpoint().getPath();
	}

	public WSRegistry getWSRegistry() {
		return (WSRegistry) serviceEndpointContext.getContextData()
				.get("core.ws_registry");
	}

	public boolean checkAccess(String namespace, String methodName)
			throws SecurityException {
		// The connector receives the method name first and the namespace second.
		return connector.checkAccess(methodName, namespace);
	}

	/**
	 * Returns the class loader of the service's class space.
	 */
	public ClassLoader getClassLoader() {
		return connector.getService().getClassSpace().getClassLoader();
	}

	/**
	 * Returns list OR NULL.
	 */
	public List getMediators() {
		return connector.getMediators();
	}

	public void addMediator(ServiceMediator mediator) {
		connector.addMediator(mediator);
	}

	public void removeMediator(ServiceMediator mediator) {
		connector.removeMediator(mediator);
	}

	/**
	 * Returns the WASP model object representing this Web service.
	 */
	public WebServiceContext getServiceInstance() {
		return oldServiceEndpointContex;
	}

	public ServiceEndpointConfiguration getEndpointConfiguration() {
		// A new object is returned on each call, but all its settings live in this context's data
		// map, so they persist across calls.
		return new WSServiceConfigurationImpl(this);
	}

	/**
	 * Returns the default client configuration for this context, creating it
	 * on first use.
	 */
	public ClientStubConfiguration getDefaultClientConfiguration() {
		if (this.defaultStubConfiguration == null) {
			defaultStubConfiguration = WASPConfigurationImpl
					.createServiceConfigurationImpl();
		}
		return defaultStubConfiguration;
	}

	/**
	 * Direct access for the server runtime.
	 */
	ServiceConnector getConnector() {
		return this.connector;
	}

	/**
	 * This implementation is using the LifeCycleService of ServiceConnector.
	 */
	public LifeCycleService getLifeCycleService() {
		return getConnector().getLifeCycleService();
	}

	public ServiceEndpoint getServiceEndpoint() {
		return serviceEndpointContext.getServiceEndpoint();
	}
}
