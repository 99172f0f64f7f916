package org.ixretia.wasp.webservice;

import java.util.Map;

/**
 * Context of a service client: data shared by all calls made through the client.
 */
public interface ServiceClientContext {
    /**
     * @return the context data, a map that may be read and written
     */
    Map getContextData();

    /**
     * @return the client the context belongs to
     */
    ServiceClient getServiceClient();
}
