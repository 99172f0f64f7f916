package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Monitoring switches of a service endpoint as reported by the administration service.
 */
public class ServiceEndpointInfo implements Serializable {

    /**
     * The endpoint described.
     */
    public ServiceEndpoint serviceEndpoint;

    /**
     * True when debugging is on for the endpoint.
     */
    public boolean debug;

    /**
     * Creates an empty info.
     */
    public ServiceEndpointInfo() {
    }
}
