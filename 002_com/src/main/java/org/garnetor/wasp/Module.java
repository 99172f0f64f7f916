package org.garnetor.wasp;

import org.garnetor.config.Configurable;

/**
 * A runtime module. The module repository creates every module of the configuration by class
 * name, calls load with its configuration, then init once all modules are loaded, and destroy
 * at shutdown.
 */
public interface Module {
    /**
     * Called when the module is loaded.
     *
     * @param config the configuration of the module
     * @throws WaspInternalException when the module cannot be loaded
     */
    void load(Configurable config) throws WaspInternalException;

    /**
     * Called after every module has been loaded.
     *
     * @throws WaspInternalException when the module cannot be initialized
     */
    void init() throws WaspInternalException;

    /**
     * Called when the module is unloaded at shutdown.
     */
    void destroy();
}
