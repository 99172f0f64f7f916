package com.ixretia.wasp;

/**
 * The server preferences ("preferences", "main"): runtime defaults, directories, parser settings
 * and known schemas.
 */
public interface PreferencesConfig {

    /** Returns the default XML protocol, or null when not set. */
    public String getDefaultXMLProtocol();

    /** Returns the default encoding style, or null when not set. */
    public String getDefaultEncodingStyle();

    /** Returns the default binding style, or null when not set. */
    public String getDefaultBindingStyle();

    /** Returns whether WS-I compliance is on, or null when not set. */
    public Boolean getWsiCompliant();

    /** Returns the default attachment type, or null when not set. */
    public String getDefaultAttachmentType();

    /** Returns the domain of generated attachment content ids, or null when not set. */
    public String getDefaultAttachmentContentIdDomain();

    /** Returns the useHrefInBodyForMime setting, or null when not set. */
    public String getUseHrefInBodyForMime();

    /** Returns the useMtomXop setting, or null when not set. */
    public String getUseMtomXop();

    /** Returns the default instance name, or null when not set. */
    public String getDefaultInstanceName();

    /** Returns the application directory, or null when not set. */
    public String getApplicationDirectory();

    /** Returns the work directory, or null when not set. */
    public String getWorkDirectory();

    /** Returns the system context, or null when not set. */
    public String getSystemContext();

    /** Returns the default parser settings, or null when not set. */
    public DefaultParserSetting[] getDefaultParserSettings();

    /** Returns the known schemas, or null when not set. */
    public Schema[] getSchemas();

    /**
     * Parser settings for one kind of document, such as "deploymentDescriptor".
     */
    public interface DefaultParserSetting {

        /** Returns the kind of document. */
        public String getName();

        /** Returns whether the parser keeps locations. */
        public boolean isLocationAware();

        /** Returns whether the parser validates. */
        public boolean isValidating();
    }

    /**
     * A schema known by its namespace.
     */
    public interface Schema {

        /** Returns the target namespace. */
        public String getNamespaceURI();

        /** Returns the location of the schema. */
        public String getSchemaLocation();
    }
}
