package com.ixretia.wasp.rpc.handler.config;

/**
 * Typed view of the HandlersConfig configuration.
 */
public interface HandlersConfig {
    /**
     * Fault entry of the configuration.
     */
    public interface Fault {
    }

    /**
     * Import entry of the configuration.
     */
    public interface Import {
    }

    /**
     * In entry of the configuration.
     */
    public interface In {
    }

    /**
     * Out entry of the configuration.
     */
    public interface Out {
    }

}
