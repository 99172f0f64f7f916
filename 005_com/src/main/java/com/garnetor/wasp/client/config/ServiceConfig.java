package com.garnetor.wasp.client.config;

/**
 * Typed view of the ServiceConfig configuration.
 */
public interface ServiceConfig {
    /**
     * EnvelopePrefix entry of the configuration.
     */
    public interface EnvelopePrefix {
    }

    /**
     * Listener entry of the configuration.
     */
    public interface Listener {
    }

}
