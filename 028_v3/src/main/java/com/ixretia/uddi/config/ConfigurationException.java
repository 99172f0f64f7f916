package com.ixretia.uddi.config;

/**
 * The registry's configuration does not allow a component to be set up.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
