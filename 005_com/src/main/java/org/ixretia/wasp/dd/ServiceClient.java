package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;

/**
 * Client side settings a package declares for calls to a port type or to a service URL.
 */
public interface ServiceClient extends DocumentablePart, ConfigurablePart {

    /**
     * Returns the port type the settings apply to, or null.
     */
    QName getServicePortType();

    /**
     * Sets the port type the settings apply to, or null.
     */
    void setServicePortType(QName value);

    /**
     * Returns the service URL the settings apply to, or null.
     */
    Endpoint getServiceURL();

    /**
     * Sets the service URL the settings apply to, or null.
     */
    void setServiceURL(Endpoint value);

    /**
     * Returns the processing used by the client, or null.
     */
    Processing getProcessing();

    /**
     * Sets the processing used by the client, or null.
     */
    void setProcessing(Processing value);
}
