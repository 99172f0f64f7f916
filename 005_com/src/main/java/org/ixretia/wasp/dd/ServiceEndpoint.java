package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Service endpoint: a service instance published at a path with its processing.
 */
public interface ServiceEndpoint extends NamedPart, DocumentablePart, ConfigurablePart, ExtensiblePart,
    AttributablePart {

    /**
     * Returns the path the endpoint is published at, relative to its context.
     */
    String getPath();

    /**
     * Sets the path the endpoint is published at, relative to its context.
     */
    void setPath(String value);

    /**
     * Returns the service instance the endpoint dispatches to.
     */
    ServiceInstance getServiceInstance();

    /**
     * Sets the service instance the endpoint dispatches to.
     */
    void setServiceInstance(ServiceInstance value);

    /**
     * Returns the processing of the endpoint, or null.
     */
    Processing getProcessing();

    /**
     * Sets the processing of the endpoint, or null.
     */
    void setProcessing(Processing value);

    /**
     * Returns the XML protocol of the endpoint, or null for the default.
     */
    String getXMLProtocol();

    /**
     * Sets the XML protocol of the endpoint, or null for the default.
     */
    void setXMLProtocol(String value);
    /**
     * Returns the adaptor type: 0 default, 1 XML adaptor, 2 raw adaptor.
     */
    int getServiceType();

    /**
     * Sets the adaptor type: 0 default, 1 XML adaptor, 2 raw adaptor.
     */
    void setServiceType(int serviceType);

    /**
     * Returns the location of the WSDL, absolute or relative to the package WSDL directory.
     */
    String getWsdlURI();

    /**
     * Sets the location of the WSDL, absolute or relative to the package WSDL directory.
     */
    void setWsdlURI(String value);

    /**
     * Returns the name of the WSDL service the endpoint implements.
     */
    QName getWsdlServiceQName();

    /**
     * Sets the name of the WSDL service the endpoint implements.
     */
    void setWsdlServiceQName(QName value);
}
