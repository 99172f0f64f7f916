package com.garnetor.config.accessor;

/**
 * Receives the changes of config files found by a {@link ConfigAccessor}.
 */
public interface ConfigAccessorListener {

    /**
     * Called when a known config file has changed.
     */
    public void configChanged(ConfigAccessorEvent event) throws Exception;

    /**
     * Called when a new config file has been found.
     */
    public void configAdded(ConfigAccessorEvent event) throws Exception;

    /**
     * Called when a known config file has disappeared.
     */
    public void configRemoved(ConfigAccessorEvent event) throws Exception;
}
