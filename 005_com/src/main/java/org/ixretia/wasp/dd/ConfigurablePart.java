package org.ixretia.wasp.dd;

/**
 * Deployment part that holds configuration passed on to the runtime.
 */
public interface ConfigurablePart extends DeploymentPart {

    /**
     * Returns the configuration of this part.
     */
    Configuration getConfiguration();

}
