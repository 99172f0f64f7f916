package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * State of a service instance as reported by the administration service.
 */
public class ServiceInstanceInfo implements Serializable {

    /**
     * The instance described.
     */
    public ServiceInstance serviceInstance;

    /**
     * State code of the instance.
     */
    public int state;

    /**
     * Creates an empty info.
     */
    public ServiceInstanceInfo() {
    }
}
