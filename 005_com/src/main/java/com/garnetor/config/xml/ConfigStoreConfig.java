package com.garnetor.config.xml;

/**
 * Configuration of the module that saves the configuration periodically.
 */
public interface ConfigStoreConfig {

    /**
     * Returns the saving period.
     */
    public long getSavingPeriod();

    /**
     * Returns the shutdown hook.
     */
    public boolean getShutdownHook();
}
