package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.OrderedPart;

/**
 * Ordered Part implementation.
 */
public class DeploymentPartDNCIOImpl extends DeploymentPartDNCIImpl implements OrderedPart {

    /**
     * The precedingParts
     */
    private QName[] precedingParts;

    /**
     * The followingParts
     */
    private QName[] followingParts;

    /**
     * Constructor of Deployment Part Implementation.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public DeploymentPartDNCIOImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructor of Deployment Part Implementation.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent Representation of parent Deployment Part
     */
    public DeploymentPartDNCIOImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    /**
     * @see org.ixretia.wasp.dd.OrderedPart#getPrecedingParts
     */
    public QName[] getPrecedingParts() {

        // Returned as stored, not copied, so changes to the array show through. The value is null
        // until a setter runs.
        return this.precedingParts;

    }

    /**
     * @see org.ixretia.wasp.dd.OrderedPart#setPrecedingParts
     */
    public void setPrecedingParts(QName[] parts) {

        // The caller's array is kept by reference, and null is accepted.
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
