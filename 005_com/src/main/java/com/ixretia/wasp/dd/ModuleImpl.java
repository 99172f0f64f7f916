package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Module;

/**
 * Module declared by a package.
 */
public class ModuleImpl extends DeploymentPartDNCIImpl implements Module {

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public ModuleImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public ModuleImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

}
