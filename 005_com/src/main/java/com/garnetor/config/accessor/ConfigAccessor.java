package com.garnetor.config.accessor;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

/**
 * Finds the configuration files of an application location and reports added and removed files
 * to its listeners as {@link ConfigAccessorEvent}s.
 */
public interface ConfigAccessor {

    /**
     * Initializes the accessor for the given location and scans it for files matching the
     * patterns.
     */
    public void init(URL applicationURL, String[] configFilePatterns) throws IOException;

    /**
     * Initializes the accessor; the location is scanned at once only when updateConfig is true.
     */
    public void init(URL applicationURL, String[] configFilePatterns, boolean updateConfig) throws IOException;

    /**
     * Adds a listener for the given config file, or for all files when config is null.
     */
    public void addConfigAccessorListener(ConfigAccessorListener listener, URL config);

    /**
     * Removes a listener added by addConfigAccessorListener with the same config.
     */
    public void removeConfigAccessorListener(ConfigAccessorListener listener, URL config);

    /**
     * Returns an iterator over the known config files.
     */
    public Iterator getConfigFiles();
}
