package org.ixretia.wasp.webservice;

import org.garnetor.config.Configurable;

/**
 * Holds the configured service endpoint and service client listeners by name.
 */
public interface IListenerRepository {
    /**
     * Creates and stores the listener a configuration describes.
     *
     * @param config the configuration of the listener
     */
    void addListener(Configurable config);

    /**
     * @param name the name of the listener
     * @return the service endpoint listener of the name, or null
     */
    ServiceEndpointListener getServiceEndpointListener(String name);

    /**
     * @param name the name of the listener
     * @return the service client listener of the name, or null
     */
    ServiceClientListener getServiceClientListener(String name);

    /**
     * @param name the name of the listener
     * @return the removed service endpoint listener, or null
     */
    ServiceEndpointListener removeServiceEndpointListener(String name);

    /**
     * @param name the name of the listener
     * @return the removed service client listener, or null
     */
    ServiceClientListener removeServiceClientListener(String name);
}
