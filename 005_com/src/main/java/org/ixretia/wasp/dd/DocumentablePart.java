package org.ixretia.wasp.dd;

/**
 * Deployment part that may carry documentation.
 */
public interface DocumentablePart extends DeploymentPart {

    /**
     * Returns the documentation of this part, or null when it has none.
     */
    Documentation getDocumentation();

    /**
     * Creates new documentation with the given display name; null removes the documentation.
     */
    Documentation setDocumentation(String displayName);

}
