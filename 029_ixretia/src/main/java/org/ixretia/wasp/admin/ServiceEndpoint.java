package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Identity of a published service endpoint: its path and the transport method it is bound to
 * (2 for POST bindings, 4 for GET bindings). Two endpoints are equal when path and transport
 * method are equal.
 */
public class ServiceEndpoint implements Serializable {

    /**
     * Transport method of POST bindings.
     */
    public static final int TRANSPORT_METHOD_POST = 2;

    /**
     * Transport method of GET bindings.
     */
    public static final int TRANSPORT_METHOD_GET = 4;

    /**
     * Path the endpoint is published at.
     */
    public String path;

    /**
     * Service instance the endpoint dispatches to, or null.
     */
    public ServiceInstance serviceInstance;

    /**
     * Transport method, POST unless set otherwise.
     */
    public int transportMethod = TRANSPORT_METHOD_POST;

    /**
     * Creates an empty identity.
     */
    public ServiceEndpoint() {
    }

    /**
     * Creates the identity of a POST endpoint.
     */
    public ServiceEndpoint(String path, ServiceInstance serviceInstance) {
        this.path = path;
        this.serviceInstance = serviceInstance;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceEndpoint)) {
            return false;
        }
        ServiceEndpoint s = (ServiceEndpoint) o;
        return transportMethod == s.transportMethod && ((path == null) ? s.path == null : path.equals(s.path));
    }

    public int hashCode() {
        return ((path == null) ? 0 : path.hashCode()) * 31 + transportMethod;
    }

    public String toString() {
        return path + (transportMethod == TRANSPORT_METHOD_GET ? " [GET]" : "");
    }
}
