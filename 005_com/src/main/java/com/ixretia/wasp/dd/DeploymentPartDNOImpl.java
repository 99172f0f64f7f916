package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.NamedPart;
import org.ixretia.wasp.dd.OrderedPart;

/**
 * Implementation of a deployment part that is documented, named and ordered.
 */
public class DeploymentPartDNOImpl extends DeploymentPartDImpl implements NamedPart, OrderedPart {

    /**
     * Local name of the part.
     */
    private String name;

    /**
     * The precedingParts
     */
    private QName[] precedingParts;

    /**
     * The followingParts
     */
    private QName[] followingParts;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public DeploymentPartDNOImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public DeploymentPartDNOImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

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
     * @see org.ixretia.wasp.dd.OrderedPart#getPrecedingParts
     */
    public QName[] getPrecedingParts() {

        return this.precedingParts;

    }

    /**
     * @see org.ixretia.wasp.dd.OrderedPart#setPrecedingParts
     */
    public void setPrecedingParts(QName[] parts) {

        this.precedingParts = parts;

    }

    /**
     * @see org.ixretia.wasp.dd.OrderedPart#getFollowingParts
     */
    public QName[] getFollowingParts() {

        return this.followingParts;

    }

    /**
     * @see org.ixretia.wasp.dd.OrderedPart#setFollowingParts
     */
    public void setFollowingParts(QName[] parts) {

        this.followingParts = parts;

    }

}
