package com.ixretia.wasp.webservice;

import com.garnetor.util.SynchronizedHierarchicalMap;

import java.util.Map;

import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * this is the implementation of the {@link ServiceEndpointContext}
 */
public class ServiceEndpointContextImpl extends CurrentContextImpl implements ServiceEndpointContext {

    /**
     * Map of ServiceInfo objects
     */
     public static final String ENDPOINT_CONTEXT_SERVICE_INFO_MAP = "core.service.info.map";

     /**
     * stored WSRegistry instance - main registry of services
     */
    public static final String ENDPOINT_CONTEXT_WS_REGISTRY_MAP = "core.ws_registry";

    /**
     * ServiceConnector for the context of the endpoint instance
     */
    public static final String ENDPOINT_CONTEXT_SERVICE_CONNECTOR = "core.endpoint_serviceconnector";

    /**
     * Map of ServiceInfo objects
     */
    public static final String SERVICE_CONTEXT_SERVICE_INFO_MAP = "wasp.service.info.map";

    /**
     *  endpoint of the service the context is bound for.
     */
    private ServiceEndpoint serviceEndpoint;

    /**
     * Delegates to the bound endpoint, so a context built with a null endpoint throws here.
     */
    public String getPath() {
        return serviceEndpoint.getPath();
    }

    /**
     * The endpoint is fixed for the life of this context; only the map contents change.
     */
    public ServiceEndpointContextImpl(ServiceEndpoint serviceEndpoint, Map underlieData) {
        this.serviceEndpoint = serviceEndpoint;
        // The context gets its own synchronized hierarchical map built over underlieData instead
        // of storing into underlieData directly.
        data =
            new SynchronizedHierarchicalMap(
                11,
                0.75f,
                underlieData
            );

    }

    /**
     * returns the service endpoint this context is bound to.
     * @return the service endpoint which is constant for the one instance of the context
     */
    public ServiceEndpoint getServiceEndpoint() {
        // Always the instance passed to the constructor.
        return serviceEndpoint;
    }

}
