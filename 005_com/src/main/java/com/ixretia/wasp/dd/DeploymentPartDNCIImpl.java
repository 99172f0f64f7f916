package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.NamedPart;

/**
 * Implementation of a deployment part that is documented, named, configurable, extensible and
 * has an implementation class.
 */
public class DeploymentPartDNCIImpl extends DeploymentPartDCImpl implements NamedPart {

    /**
     * Local name of the part.
     */
    private String name;

    /**
     * Name of the implementation class.
     */
    private String implementationClass;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public DeploymentPartDNCIImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public DeploymentPartDNCIImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    /**
     * Returns the local name in the target namespace of the descriptor (empty namespace without
     * a descriptor).
     *
     * @see org.ixretia.wasp.dd.NamedPart#getName
     */
    public QName getName() {

        if (this.name == null) {
            return null;
        }
        String namespace = (this.dd == null) ? null : this.dd.getTargetNamespace();
        return new QName(namespace == null ? "" : namespace, this.name);

    }

    /**
     * @see org.ixretia.wasp.dd.NamedPart#setName
     */
    public void setName(String name) {

        this.name = name;

    }

    /**
     * Returns the name of the implementation class.
     */
    public String getImplementationClass() {

        return this.implementationClass;

    }

    /**
     * Sets the name of the implementation class.
     */
    public void setImplementationClass(String implClass) {

        this.implementationClass = implClass;

    }

}
