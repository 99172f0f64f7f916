package com.garnetor.xmlrpc.config;

/**
 * Typed view of the HeaderInstanceConfig configuration.
 */
public interface HeaderInstanceConfig {
    /**
     * Header entry of the configuration.
     */
    public interface Header {
    }

    /**
     * InitParam entry of the configuration.
     */
    public interface InitParam {
    }

    /**
     * Schema entry of the configuration.
     */
    public interface Schema {
    }

}
