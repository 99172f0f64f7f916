/*
 * Context bound to the ServiceInstance it was built for; the instance is set only in the
 * constructor and has no setter, and all other context behaviour comes from CurrentContextImpl.
 */
package com.ixretia.wasp.webservice;

import org.ixretia.wasp.webservice.ServiceInstance;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

public class ServiceInstanceContextImpl extends CurrentContextImpl implements ServiceInstanceContext{

    private ServiceInstance serviceInstance;

    public ServiceInstanceContextImpl(ServiceInstance serviceInstance){
        super();
        this.serviceInstance = serviceInstance;
    }

    /**
     * Return instance of the ServiceInstance bound to this service instance context
     */
    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

}
