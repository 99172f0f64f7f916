package com.garnetor.config.xml;

/**
 * Configuration of the module that saves the configuration periodically.
 */
public interface ConfigStoreConfig {

    /**
     * Returns the period of saving in ms; zero or less turns periodic saving off.
     */
    public int getSavingPeriod();

    /**
     * Tells whether the configuration is saved once more when the module stops.
     */
    public boolean getShutdownHook();
}
