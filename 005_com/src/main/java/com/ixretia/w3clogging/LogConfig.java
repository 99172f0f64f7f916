package com.ixretia.w3clogging;

/**
 * Typed view of the LogConfig configuration.
 */
public interface LogConfig {

}
