package com.garnetor.wasp.server;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;

/**
 * Dispatches incoming connections to the published services, and keeps the service instances
 * and service bindings of the configuration. The runtime registers its implementation as
 * "com.garnetor.wasp.server.Dispatcher".
 */
public interface Dispatcher {
    /**
     * Dispatches a connection to the service published at its path.
     *
     * @param connection the connection
     */
    void dispatch(Connection connection);

    /**
     * Adds the service instance a "ServiceInstance" configuration entry describes.
     *
     * @param c the configuration entry
     */
    void addServiceInstance(Configurable c);

    /**
     * Removes a configured service instance.
     *
     * @param name the name of the entry
     */
    void removeServiceInstance(String name);

    /**
     * Publishes the service binding a configuration entry describes.
     *
     * @param c the configuration entry
     */
    void addServiceBinding(Configurable c);

    /**
     * Unpublishes a configured service binding.
     *
     * @param name the name of the entry
     */
    void removeServiceBinding(String name);
}
