package com.garnetor.xmlrpc.config;

/**
 * Typed view of the HeadersConfig configuration.
 */
public interface HeadersConfig {
    /**
     * Header entry of the configuration.
     */
    public interface Header {
    }

    /**
     * Headers entry of the configuration.
     */
    public interface Headers {
    }

    /**
     * Import entry of the configuration.
     */
    public interface Import {
    }

    /**
     * MessageHeader entry of the configuration.
     */
    public interface MessageHeader {
    }

    /**
     * UnderstandHeaders entry of the configuration.
     */
    public interface UnderstandHeaders {
    }

}
