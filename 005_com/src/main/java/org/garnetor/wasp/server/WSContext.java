package org.garnetor.wasp.server;

import com.garnetor.wasp.server.WSContextImpl;

import org.garnetor.wasp.client.config.ClientStubConfiguration;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Context of the service endpoint being called, in the older server API. It is also the
 * endpoint context of the newer API.
 */
public abstract class WSContext implements ServiceEndpointContext {
    /**
     * Key of the context of an endpoint in its endpoint context data.
     */
    private static final String CONTEXT_KEY = "core.wscontext";

    /**
     * Returns the context of the endpoint whose call the current thread is processing.
     *
     * @return the context, or null outside a service call
     */
    public static WSContext getInstance() {
        ServiceEndpointContext endpointContext = Current.getServiceEndpointContext();
        if (endpointContext == null) {
            return null;
        }
        synchronized (endpointContext) {
            WSContext context = (WSContext) endpointContext.getContextData().get(CONTEXT_KEY);
            if (context == null) {
                context = new WSContextImpl(endpointContext.getServiceEndpoint());
                endpointContext.getContextData().put(CONTEXT_KEY, context);
            }
            return context;
        }
    }

    /**
     * @return the path of the endpoint
     */
    public abstract String getPath();

    /**
     * @return the configuration of the endpoint
     */
    public abstract ServiceEndpointConfiguration getEndpointConfiguration();

    /**
     * @return the configuration used by clients created inside the service
     */
    public abstract ClientStubConfiguration getDefaultClientConfiguration();
}
