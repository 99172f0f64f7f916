package org.garnetor.wasp.server.config;

import org.garnetor.wasp.config.ProcessingConfiguration;
import org.garnetor.wasp.server.ServiceMediator;

/**
 * The processing configuration of a service endpoint, with its service mediators.
 */
public interface ServiceEndpointConfiguration extends ProcessingConfiguration {

    /**
     * Returns the service mediators of the endpoint.
     */
    public ServiceMediator[] getMediators();

    /**
     * Adds a service mediator.
     */
    public void addMediator(ServiceMediator mediator);

    /**
     * Removes a service mediator.
     */
    public void removeMediator(ServiceMediator mediator);
}
