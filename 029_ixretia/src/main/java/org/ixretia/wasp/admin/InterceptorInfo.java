package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Interceptor as listed and attached by the administration service.
 */
public class InterceptorInfo implements Serializable {

    /**
     * Name of the interceptor.
     */
    public String name;

    /**
     * Creates an empty info.
     */
    public InterceptorInfo() {
    }
}
