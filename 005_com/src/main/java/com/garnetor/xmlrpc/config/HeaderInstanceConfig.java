package com.garnetor.xmlrpc.config;

import javax.xml.namespace.QName;

/**
 * Configuration of a header processor or handler instance: its class, the headers and schemas it processes, and its init parameters.
 */
public interface HeaderInstanceConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();

    /**
     * Returns the needs body, or null when not set.
     */
    public Boolean getNeedsBody();

    /**
     * Returns the headers, or null when not set.
     */
    public Header[] getHeaders();

    /**
     * Returns the schemas, or null when not set.
     */
    public Schema[] getSchemas();

    /**
     * Returns the init params, or null when not set.
     */
    public InitParam[] getInitParams();

    /**
     * A header the instance processes: its name, schema type, Java class and direction ("in", "out", or both when not set).
     */
    public interface Header {
        /**
         * Returns the qname, or null when not set.
         */
        public QName getQname();

        /**
         * Returns the type, or null when not set.
         */
        public QName getType();

        /**
         * Returns the clazz, or null when not set.
         */
        public String getClazz();

        /**
         * Returns the direction, or null when not set.
         */
        public String getDirection();
    }

    /**
     * A schema of the headers.
     */
    public interface Schema {
        /**
         * Returns the namespace uri, or null when not set.
         */
        public String getNamespaceURI();

        /**
         * Returns the schema location, or null when not set.
         */
        public String getSchemaLocation();
    }

    /**
     * An init parameter: a name and a value of a Java type.
     */
    public interface InitParam {
        /**
         * Returns the name, or null when not set.
         */
        public String getName();

        /**
         * Returns the type, or null when not set.
         */
        public String getType();

        /**
         * Returns the value, or null when not set.
         */
        public String getValue();
    }
}
