package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;

/**
 * Dependency of a package on another package, by name and/or location.
 */
public interface Dependency extends DocumentablePart {

    /**
     * Returns the descriptor resolved for this dependency, or null before resolution.
     */
    DeploymentDescriptor getReferredDeploymentDescriptor();

    /**
     * Returns the qualified name of the referred package.
     */
    QName getReferredName();

    /**
     * Returns the lowest version required, or null.
     */
    Version getRequiredVersion();

    /**
     * Sets the lowest version required.
     */
    Version setRequiredVersion(String requiredVersion);

    /**
     * Returns the location of the referred descriptor, or null.
     */
    Endpoint getLocation();

    /**
     * Sets the location of the referred descriptor.
     */
    void setLocation(Endpoint location);

}
