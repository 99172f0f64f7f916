package org.garnetor.wasp.interceptor;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.WaspInternalException;

/**
 * An interceptor registered in the interceptor repository. The repository creates configured
 * interceptors by class name, calls load with their configuration, and destroy when they are
 * removed.
 */
public interface Interceptor {
    /**
     * Called when the interceptor is created from its configuration.
     *
     * @param config the configuration of the interceptor
     * @throws WaspInternalException when the interceptor cannot be set up
     */
    void load(Configurable config) throws WaspInternalException;

    /**
     * Called when the interceptor is removed from the repository.
     */
    void destroy();
}
