package com.ixretia.web.config;

/**
 * Configuration of a plugin: its tasks, its stylesheet and its resource bundle.
 */
public interface PluginConfig {

    public Configuration.Task[] getTask();

    public String getPluginStyleSheet();

    public String getResourceBundle();
}
