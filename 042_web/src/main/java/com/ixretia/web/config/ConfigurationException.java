package com.ixretia.web.config;

import com.ixretia.web.WebException;

/**
 * The web configuration cannot be read, or is wrong.
 */
public class ConfigurationException extends WebException {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable nested) {
        super(message, nested);
    }
}
