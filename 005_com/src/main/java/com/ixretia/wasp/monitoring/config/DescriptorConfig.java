package com.ixretia.wasp.monitoring.config;

/**
 * Part of a deployment descriptor that declares event listeners of a package.
 */
public interface DescriptorConfig {

    /**
     * Returns the module, or null when not set.
     */
    public Module getModule();

    /**
     * The module part of the descriptor.
     */
    public interface Module {
        /**
         * Returns the event listeners, or null when not set.
         */
        public EventListenersConfig getEventListeners();
    }
}
