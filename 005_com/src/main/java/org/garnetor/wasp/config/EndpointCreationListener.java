package org.garnetor.wasp.config;

/**
 * Notified when the service endpoints of the server have been created.
 */
public interface EndpointCreationListener {

    /**
     * Called after the service endpoints have been created.
     */
    public void serviceCreated();
}
