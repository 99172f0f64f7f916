package com.ixretia.wasp.validator.config;

/**
 * Typed view of the PreferencesConfig configuration.
 */
public interface PreferencesConfig {
    /**
     * DefaultValidationConfig entry of the configuration.
     */
    public interface DefaultValidationConfig {
    }

}
