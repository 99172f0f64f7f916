package com.garnetor.wasp.server.config;

import javax.xml.namespace.QName;

/**
 * The WSDL of a service binding: its file and service name.
 */
public interface WSDLConfig {

    /**
     * Returns the file, or null when not set.
     */
    public String getFile();

    /**
     * Returns the service, or null when not set.
     */
    public QName getService();

    /**
     * Sets the service.
     */
    public void setService(QName service);
}
