/*
 * Gives a service implementation access to its own instance context: ids, configuration, root
 * path, data, life cycle and logging, all supplied by subclasses. The static getInstance method
 * finds the current context through Current and the registry.
 */
package org.garnetor.webservice.server;

import com.ixretia.wasp.webservice.RegistryImpl;

import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

public abstract class WebServiceContext implements ServiceInstanceContext
{
    public abstract String getContextId();

    public abstract Configurable getServiceInstanceConfigurable();

    public abstract Configurable getServiceConfigurable();

    public abstract String getRootPath();

    public abstract Map getContextData();

    public abstract LifeCycleService getLifeCycleService();

    public abstract void log(String text);

   public abstract void log(String text, Throwable t);

    public static WebServiceContext getInstance()
    {
        ServiceInstanceContext siCtx = Current.getServiceInstanceContext();
        
        if (siCtx == null)
            return null;
            
        // Looks up the registry under its interface name and casts it to RegistryImpl. It keys the
        // lookup by the service instance's toString value and also passes the instance itself.
        return ((RegistryImpl)Context.getInstance("org.ixretia.wasp.webservice.IRegistry")).getWebServiceContext(siCtx.getServiceInstance().toString(), siCtx.getServiceInstance());
        
    }
    
    public abstract String getServiceInstanceName();
    
    public abstract String getServiceName();
}
