package com.garnetor.wasp.client.config;

/**
 * Client side configuration of a service: encoding, processing chains, asynchronous invocation and listeners.
 */
public interface ServiceConfig {

    /**
     * Returns the encoding, or null when not set.
     */
    public String getEncoding();

    /**
     * Returns the encoding id, or null when not set.
     */
    public String getEncodingId();

    /**
     * Tells whether multi-references are serialized, or null when not set.
     */
    public Boolean isMultirefs();

    /**
     * Returns the transport interceptors, or null when not set.
     */
    public String getTransportInterceptors();

    /**
     * Returns the handlers, or null when not set.
     */
    public String getHandlers();

    /**
     * Returns the serialization, or null when not set.
     */
    public String getSerialization();

    /**
     * Returns the fault serialization, or null when not set.
     */
    public String getFaultSerialization();

    /**
     * Returns the async protocol, or null when not set.
     */
    public String getAsyncProtocol();

    /**
     * Returns the timeout of asynchronous invocations in ms, or null when not set.
     */
    public Integer getAsyncTimeout();

    /**
     * Returns the listeners, or null when not set.
     */
    public Listener[] getListeners();

    /**
     * Returns the envelope prefix, or null when not set.
     */
    public EnvelopePrefix getEnvelopePrefix();

    /**
     * Returns the namespace optimization, or null when not set.
     */
    public Boolean getNamespaceOptimization();

    /**
     * Reference to a configured listener by name.
     */
    public interface Listener {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * The prefix of the SOAP envelope namespace.
     */
    public interface EnvelopePrefix {
        /**
         * Returns the value, or null when not set.
         */
        public String getValue();
    }
}
