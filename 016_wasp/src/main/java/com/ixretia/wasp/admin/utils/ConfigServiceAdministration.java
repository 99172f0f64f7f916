package com.ixretia.wasp.admin.utils;

import com.garnetor.wasp.server.config.ServiceBindingConfig;

import java.util.ArrayList;
import java.util.List;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;

/**
 * Reads the service instances and endpoints a server configuration declares, for tools that
 * work on a configuration rather than on a running server: every <code>ServiceInstance</code>
 * entry is an instance, every <code>ServiceBinding</code> or <code>GetServiceBinding</code>
 * entry an endpoint of the instance its classRef names. Instances read here have no state
 * (0).
 */
public class ConfigServiceAdministration {

    private final IConfigurator configurator;

    public ConfigServiceAdministration(IConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Returns the instances the configuration declares.
     */
    public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
        Configurable[] entries = entries("ServiceInstance");
        ServiceInstanceInfo[] infos = new ServiceInstanceInfo[entries.length];
        for (int i = 0; i < entries.length; i++) {
            infos[i] = new ServiceInstanceInfo();
            infos[i].serviceInstance = new ServiceInstance("", "", entries[i].getName());
        }
        return infos;
    }

    /**
     * Returns the endpoints bound to the given instances.
     */
    public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] instances) throws AdminServiceException {
        List result = new ArrayList();
        String[] types = {"ServiceBinding", "GetServiceBinding"};
        for (int t = 0; t < types.length; t++) {
            Configurable[] bindings = entries(types[t]);
            for (int i = 0; i < bindings.length; i++) {
                ServiceBindingConfig binding = (ServiceBindingConfig) bindings[i].narrow(ServiceBindingConfig.class);
                for (int j = 0; instances != null && j < instances.length; j++) {
                    if (instances[j] != null && instances[j].name != null && instances[j].name.equals(binding.getServiceClassRef())) {
                        ServiceEndpointInfo info = new ServiceEndpointInfo();
                        info.serviceEndpoint = new ServiceEndpoint(bindings[i].getName(), instances[j]);
                        if ("GetServiceBinding".equals(types[t])) {
                            info.serviceEndpoint.transportMethod = ServiceEndpoint.TRANSPORT_METHOD_GET;
                        }
                        result.add(info);
                    }
                }
            }
        }
        return (ServiceEndpointInfo[]) result.toArray(new ServiceEndpointInfo[result.size()]);
    }

    private Configurable[] entries(String type) throws AdminServiceException {
        if (configurator == null) {
            throw new AdminServiceException("No configuration given");
        }
        Configurable[] entries = configurator.getTopEntries(type);
        return entries == null ? new Configurable[0] : entries;
    }
}
