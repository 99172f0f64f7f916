/*
 * Looks up the configuration entry behind a service instance, endpoint, client, interceptor or
 * header processor, and returns it only if that entry is marked persistent. A null argument, a
 * missing entry or a non-persistent entry all give null. Each method takes its lookup key from the
 * object it is given: an instance name, an endpoint path, the client's own configurable, or the
 * name found at a position in a processing chain.
 */
package com.ixretia.wasp.webservice;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.IPersistentConfiguration;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceInstance;

public class PersistentConfigurationImpl implements IPersistentConfiguration {
    
    private Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

    public Configurable getServiceInstanceConfiguration(
            ServiceInstance serviceInstance) {
        
        if (serviceInstance == null) {
            return null;
        }
        
        // The argument must be a ServiceInstanceImpl, since the cast is needed to read its name.
        Configurable configurable = Configurator.getConfigurable("ServiceInstance", ((ServiceInstanceImpl)serviceInstance).getName());
        if (configurable != null && configurable.isPersistent()) {
            return configurable;
        }
        return null;
    }

    
    public Configurable getServiceEndpointConfiguration(ServiceEndpoint serviceEndpoint) {
        
        if (serviceEndpoint == null) {
            return null;
        }

        // Endpoints are found by their path under the "ServiceBinding" kind.
        Configurable configurable = Configurator.getConfigurable("ServiceBinding", serviceEndpoint.getPath());
        if (configurable != null && configurable.isPersistent()) {
            return configurable;
        }
        
        return null;
    }

    
    public Configurable getServiceClientConfiguration(ServiceClient serviceClient) {        
        
        if (serviceClient == null) {
            return null;
        }

        Configurable configurable = serviceClient.getConfigurable();
        if (configurable != null && configurable.isPersistent()) {
            return configurable;
        }
        
        return null;
    }

    
    public Configurable getInterceptorConfiguration(int position, Processing processing) {
        
        if (processing == null) {
            return null;
        }

        // Uses the current chain snapshot; with three entries, positions 0 to 2 are looked up and
        // position 3 or more gives null.
        InterceptorsImpl.InterceptorEntry[] entry = ((InterceptorsImpl)processing.getInterceptors()).getInterceptors();
        if (entry != null && entry.length > position) {
            Configurable configurable = Configurator.getConfigurable("interceptor", entry[position].name);
            if (configurable != null && configurable.isPersistent()) {
                return configurable;
            }
        }
        
        return null;
    }


    public Configurable getHeaderProcessorConfiguration(int position, Processing processing) {
        
        if (processing == null) {
            return null;
        }

        // Header processors are flattened into one ordered array of names, and the position
        // indexes into that array.
        String[] entry = ((HeaderProcessorsImpl)processing.getHeaderProcessors()).viewAsOneChain();
        if (entry != null && entry.length > position) {
            Configurable configurable = Configurator.getConfigurable("HeaderInstance", entry[position]);
            if (configurable != null && configurable.isPersistent()) {
                return configurable;
            }
        }
        
        return null;
    }
}
