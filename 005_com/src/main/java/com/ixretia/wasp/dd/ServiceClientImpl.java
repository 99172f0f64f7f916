package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.dd.Processing;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.ServiceClient;

/**
 * Client settings for calls to a port type or to a service URL.
 */
public class ServiceClientImpl extends DeploymentPartDCImpl implements ServiceClient {

    private QName servicePortType;

    private Endpoint serviceURL;

    private Processing processing;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public ServiceClientImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public ServiceClientImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    public QName getServicePortType() {
        return servicePortType;
    }

    public void setServicePortType(QName servicePortType) {
        this.servicePortType = servicePortType;
    }

    public Endpoint getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(Endpoint serviceURL) {
        this.serviceURL = serviceURL;
    }

    public Processing getProcessing() {
        return processing;
    }

    public void setProcessing(Processing processing) {
        this.processing = processing;
    }

}
