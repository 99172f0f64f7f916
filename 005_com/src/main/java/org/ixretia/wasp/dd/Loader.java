package org.ixretia.wasp.dd;

import java.io.InputStream;

import javax.xml.namespace.QName;

/**
 * Finds and opens deployment descriptors for a builder.
 */
public interface Loader {

    /**
     * Returns the URI of the descriptor with the given name, or null when this loader does not know it.
     */
    String resolve(DeploymentDescriptor parent, QName ddName) throws DeploymentException;

    /**
     * Returns the URI this loader reads for the given URI, or null when it cannot read it.
     */
    String resolve(DeploymentDescriptor parent, String uri) throws DeploymentException;

    /**
     * Opens the descriptor at a URI returned by resolve.
     */
    InputStream load(DeploymentDescriptor parent, String uri) throws DeploymentException;

}
