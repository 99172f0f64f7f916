package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;

/**
 * Base of every deployment part implementation: it knows its descriptor and its parent part.
 */
public class DeploymentPartImpl implements DeploymentPart {

    /**
     * Descriptor the part belongs to; null for the descriptor itself.
     */
    protected DeploymentDescriptor dd;

    /**
     * Part this one is nested in, or null.
     */
    protected DeploymentPart parent;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public DeploymentPartImpl(final DeploymentDescriptor dd) {

        this.dd = dd;

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public DeploymentPartImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        this.dd = dd;
        this.parent = parent;

    }

    /**
     * @see org.ixretia.wasp.dd.DeploymentPart#getDeploymentDescriptor
     */
    public DeploymentDescriptor getDeploymentDescriptor() {

        return this.dd;

    }

}
