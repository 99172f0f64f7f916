package org.ixretia.wasp.webservice;

import org.garnetor.config.Configurable;

/**
 * Gives the persistent configuration of services, clients and their processing parts. Each
 * method returns null when the configuration is missing or not persistent.
 */
public interface IPersistentConfiguration {
    /**
     * @param serviceInstance the service instance
     * @return its persistent configuration, or null
     */
    Configurable getServiceInstanceConfiguration(ServiceInstance serviceInstance);

    /**
     * @param serviceEndpoint the service endpoint
     * @return its persistent configuration, or null
     */
    Configurable getServiceEndpointConfiguration(ServiceEndpoint serviceEndpoint);

    /**
     * @param serviceClient the service client
     * @return its persistent configuration, or null
     */
    Configurable getServiceClientConfiguration(ServiceClient serviceClient);

    /**
     * @param position the position of the interceptor
     * @param processing the processing the interceptor belongs to
     * @return its persistent configuration, or null
     */
    Configurable getInterceptorConfiguration(int position, Processing processing);

    /**
     * @param position the position of the header processor
     * @param processing the processing the header processor belongs to
     * @return its persistent configuration, or null
     */
    Configurable getHeaderProcessorConfiguration(int position, Processing processing);
}
