package org.ixretia.wasp.security.ws.conf;

/**
 * A name and value pair of a WS-Security configuration element.
 */
public interface PropertyConf {

    public String getPropertyName();

    public void setPropertyName(String value);

    public String getPropertyValue();

    public void setPropertyValue(String value);
}
