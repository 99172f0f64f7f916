package org.ixretia.wasp.webservice;

import java.util.Map;

/**
 * Context of a service endpoint: data shared by all calls of the endpoint.
 */
public interface ServiceEndpointContext {
    /**
     * @return the context data, a map that may be read and written
     */
    Map getContextData();

    /**
     * @return the endpoint the context belongs to
     */
    ServiceEndpoint getServiceEndpoint();

    /**
     * @return the path of the endpoint the context belongs to
     */
    String getPath();
}
