/*
 * Checked exception that ConfigHelper throws; the second constructor keeps a cause, such as an
 * IOException.
 */
package com.ixretia.database.config;

/**
 * The database configuration cannot be read.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
