package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.Attributes;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.ServiceInstance;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.ServiceEndpoint;

/**
 * Service endpoint: a service instance published at a path. Service type 0 is the default adaptor, 1 the XML adaptor and 2 the raw adaptor.
 */
public class ServiceEndpointImpl extends DeploymentPartDNCIImpl implements ServiceEndpoint {

    private String path;

    private ServiceInstance serviceInstance;

    private Processing processing;

    private String xmlProtocol;

    private int serviceType = 0;

    private String wsdlURI;

    private QName wsdlServiceQName;

    private Attributes attributes;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public ServiceEndpointImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public ServiceEndpointImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    public Processing getProcessing() {
        return processing;
    }

    public void setProcessing(Processing processing) {
        this.processing = processing;
    }

    public String getXMLProtocol() {
        return xmlProtocol;
    }

    public void setXMLProtocol(String xmlProtocol) {
        this.xmlProtocol = xmlProtocol;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getWsdlURI() {
        return wsdlURI;
    }

    public void setWsdlURI(String wsdlURI) {
        this.wsdlURI = wsdlURI;
    }

    public QName getWsdlServiceQName() {
        return wsdlServiceQName;
    }

    public void setWsdlServiceQName(QName wsdlServiceQName) {
        this.wsdlServiceQName = wsdlServiceQName;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

}
