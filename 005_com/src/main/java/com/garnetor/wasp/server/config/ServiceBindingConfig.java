package com.garnetor.wasp.server.config;

/**
 * Typed view of the ServiceBindingConfig configuration.
 */
public interface ServiceBindingConfig {
    /**
     * EnvelopePrefix entry of the configuration.
     */
    public interface EnvelopePrefix {
    }

    /**
     * IdentityAssociation entry of the configuration.
     */
    public interface IdentityAssociation {
    }

    /**
     * Listener entry of the configuration.
     */
    public interface Listener {
    }

    /**
     * SmartStubBindingConfig entry of the configuration.
     */
    public interface SmartStubBindingConfig {
    }

    /**
     * SmartStubConfig entry of the configuration.
     */
    public interface SmartStubConfig {
    }

}
