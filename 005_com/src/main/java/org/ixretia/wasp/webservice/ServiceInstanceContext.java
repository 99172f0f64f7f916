package org.ixretia.wasp.webservice;

import java.util.Map;

/**
 * Context of a service instance: data shared by all endpoints of the instance.
 */
public interface ServiceInstanceContext {
    /**
     * @return the context data, a map that may be read and written
     */
    Map getContextData();

    /**
     * @return the service instance the context belongs to
     */
    ServiceInstance getServiceInstance();
}
