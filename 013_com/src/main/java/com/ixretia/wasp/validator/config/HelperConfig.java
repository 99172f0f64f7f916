package com.ixretia.wasp.validator.config;

/**
 * Validation part of a deployment descriptor.
 */
public interface HelperConfig {

    /**
     * Returns the validation, or null when not set.
     */
    public ValidationConfig getValidation();
}
