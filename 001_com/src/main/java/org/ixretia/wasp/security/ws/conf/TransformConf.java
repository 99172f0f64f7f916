package org.ixretia.wasp.security.ws.conf;

/**
 * A transform of a signature reference: its algorithm, an XPath expression and properties
 * (xpathNsMap, ...).
 */
public interface TransformConf {

    public String getAlgorithm();

    public void setAlgorithm(String value);

    public String getXPath();

    public void setXPath(String value);

    public PropertyConf[] getProperties();

    public void setProperties(PropertyConf[] value);

    /**
     * Creates a new, empty property, not yet set on this one.
     */
    public PropertyConf newProperty();
}
