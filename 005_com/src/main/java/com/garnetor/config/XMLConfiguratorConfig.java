package com.garnetor.config;

import com.ixretia.wasp.PreferencesConfig;

/**
 * The main configuration file as read by the XML configurator.
 */
public interface XMLConfiguratorConfig {

    /**
     * Returns the preferences, or null when not set.
     */
    public PreferencesConfig getPreferences();
}
