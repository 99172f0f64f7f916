package com.garnetor.wasp.server;

import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.webservice.server.LifeCycleService;
import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.webservice.ServiceInstance;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * The context of a service instance in the older server API, backed by the service instance
 * and its context.
 */
public class WebServiceContextImpl extends WebServiceContext {
    private final String name;

    private final ServiceInstanceContext serviceInstanceContext;

    /**
     * @param name the name of the context
     * @param serviceInstanceContext the context of the service instance
     */
    public WebServiceContextImpl(String name, ServiceInstanceContext serviceInstanceContext) {
        this.name = name;
        this.serviceInstanceContext = serviceInstanceContext;
    }

    private ServiceInstanceImpl getInstanceImpl() {
        return (ServiceInstanceImpl) serviceInstanceContext.getServiceInstance();
    }

    public String getContextId() {
        return name;
    }

    /**
     * @return a runtime configuration describing the service instance
     */
    public Configurable getServiceInstanceConfigurable() {
        return getInstanceImpl().getInstanceConfig();
    }

    /**
     * @return the configuration the service instance was created from
     */
    public Configurable getServiceConfigurable() {
        return getInstanceImpl().getConfigurable();
    }

    /**
     * @return the URL of the directory the service was deployed from, or null
     */
    public String getRootPath() {
        return getInstanceImpl().getResource("/");
    }

    public Map getContextData() {
        return serviceInstanceContext.getContextData();
    }

    public LifeCycleService getLifeCycleService() {
        return getInstanceImpl().getServiceRegistry();
    }

    public void log(String text) {
        getInstanceImpl().log(text);
    }

    public void log(String text, Throwable t) {
        getInstanceImpl().log(text, t);
    }

    public ServiceInstance getServiceInstance() {
        return serviceInstanceContext.getServiceInstance();
    }

    public String getServiceInstanceName() {
        return getInstanceImpl().getName();
    }

    /**
     * @return the name the context was created with
     */
    public String getServiceName() {
        return name;
    }
}
