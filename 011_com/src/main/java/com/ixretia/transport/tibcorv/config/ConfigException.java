package com.ixretia.transport.tibcorv.config;

/**
 * A TibcoRV configuration that is missing, unreadable or inconsistent.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
