package com.garnetor.wasp.tools.common;

/**
 * A java2Type configuration entry: classes and methods the Java to schema and WSDL mapping
 * excludes or includes by default, and schema files mapped types may refer to. Obtained by
 * narrowing the entry's Configurable.
 */
public interface Java2TypeConfig {

    /**
     * Returns the names of classes excluded from mapping, or null when not set.
     */
    public String[] getExcludedClasses();

    /**
     * Returns the names of classes included in mapping, or null when not set.
     */
    public String[] getIncludedClasses();

    /**
     * Returns the signatures of methods excluded from mapping, or null when not set.
     */
    public String[] getExcludedMethods();

    /**
     * Returns the signatures of methods included in mapping, or null when not set.
     */
    public String[] getIncludedMethods();

    /**
     * Returns the schema files shipped with the server, or null when not set.
     */
    public XmlSchemaFile[] getInternalSchemas();

    /**
     * One schema file: its target namespace, its file name and the use it serves, "encoded",
     * "literal" or "*" (null meaning both).
     */
    public interface XmlSchemaFile {
        /**
         * Returns the target namespace, or null when not set.
         */
        public String getTargetNamespace();

        /**
         * Returns the file name, or null when not set.
         */
        public String getFileName();

        /**
         * Returns the use, or null when not set.
         */
        public String getUse();
    }
}
