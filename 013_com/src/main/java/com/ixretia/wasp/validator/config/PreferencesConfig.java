package com.ixretia.wasp.validator.config;

/**
 * Validation part of the server preferences.
 */
public interface PreferencesConfig {

    /**
     * Returns the default validation, or null when not set.
     */
    public DefaultValidationConfig getDefaultValidation();

    /**
     * The validation of clients and of servers when a service does not set its own.
     */
    public interface DefaultValidationConfig {
        /**
         * Returns the client, or null when not set.
         */
        public ValidationConfig getClient();

        /**
         * Returns the server, or null when not set.
         */
        public ValidationConfig getServer();
    }
}
