package com.garnetor.xmlrpc.config;

import javax.xml.namespace.QName;

/**
 * Configuration of the header processor chains of a processing: imported chains and the processors of each direction.
 */
public interface HeadersConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the imports, or null when not set.
     */
    public Import[] getImports();

    /**
     * Returns the in headers, or null when not set.
     */
    public Headers getInHeaders();

    /**
     * Returns the out headers, or null when not set.
     */
    public Headers getOutHeaders();

    /**
     * Returns the in fault headers, or null when not set.
     */
    public Headers getInFaultHeaders();

    /**
     * Returns the out fault headers, or null when not set.
     */
    public Headers getOutFaultHeaders();

    /**
     * Import of the chains of another headers configuration by name.
     */
    public interface Import {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * The processors of one direction.
     */
    public interface Headers {
        /**
         * Returns the headers, or null when not set.
         */
        public Header[] getHeaders();
    }

    /**
     * A reference to a header processor instance in a chain.
     */
    public interface Header {
        /**
         * Returns the understand headers, or null when not set.
         */
        public UnderstandHeaders getUnderstandHeaders();

        /**
         * Returns the needs body, or null when not set.
         */
        public Boolean getNeedsBody();

        /**
         * Returns the dd order, or null when not set.
         */
        public String getDdOrder();

        /**
         * Returns the instance, or null when not set.
         */
        public String getInstance();
    }

    /**
     * The headers a processor understands.
     */
    public interface UnderstandHeaders {
        /**
         * Returns the message headers, or null when not set.
         */
        public MessageHeader[] getMessageHeaders();
    }

    /**
     * The name of a header.
     */
    public interface MessageHeader {
        /**
         * Returns the name, or null when not set.
         */
        public QName getName();
    }
}
