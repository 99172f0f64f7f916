package org.ixretia.wasp.security.ws.conf;

/**
 * A security token of a message: its type (X509v3, Username, SymmetricKey, ...) and the
 * properties that give its key (alias, password, ...).
 */
public interface SecurityTokenConf extends OrderedElementConf {

    public String getType();

    public void setType(String value);

    public PropertyConf[] getProperties();

    public void setProperties(PropertyConf[] value);

    /**
     * Creates a new, empty property, not yet set on this one.
     */
    public PropertyConf newProperty();
}
