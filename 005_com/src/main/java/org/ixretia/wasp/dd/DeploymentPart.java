package org.ixretia.wasp.dd;

/**
 * Common parent of every part of a deployment descriptor tree.
 */
public interface DeploymentPart {

    /**
     * Returns the deployment descriptor this part belongs to, or null for the descriptor itself.
     */
    DeploymentDescriptor getDeploymentDescriptor();

}
