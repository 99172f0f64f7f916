package com.garnetor.config.accessor;

import java.net.URL;

/**
 * Tells a {@link ConfigAccessorListener} which config file was added, changed or removed, and
 * the path of the application that holds it.
 */
public class ConfigAccessorEvent {

    /** A config file was added. */
    public static final int EVENT_ADDED = 1;

    /** A config file was changed. */
    public static final int EVENT_CHANGED = 2;

    /** A config file was removed. */
    public static final int EVENT_REMOVED = 3;

    private int type;

    private URL configURL;

    private String appRelativePath;

    /**
     * Creates an event of the given type for the config file; appRelativePath may be null.
     */
    public ConfigAccessorEvent(int type, URL configURL, String appRelativePath) {
        this.type = type;
        this.configURL = configURL;
        this.appRelativePath = appRelativePath;
    }

    /**
     * Returns the URL of the config file.
     */
    public URL getConfigURL() {
        return configURL;
    }

    /**
     * Returns the path of the application directory relative to the accessor's location, or null.
     */
    public String getAppRelativePath() {
        return appRelativePath;
    }
}
