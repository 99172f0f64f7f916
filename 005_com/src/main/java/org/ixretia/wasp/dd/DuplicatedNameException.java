package org.ixretia.wasp.dd;

/**
 * Thrown when a part is added under a name that the descriptor already holds.
 */
public class DuplicatedNameException extends DeploymentException {

    /**
     * Creates the exception naming the duplicated part.
     */
    public DuplicatedNameException(String message) {
        super(message);
    }

}
