package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Packager;

/**
 * Author or vendor of a package.
 */
public class PackagerImpl extends DeploymentPartDNOImpl implements Packager {

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public PackagerImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public PackagerImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

}
