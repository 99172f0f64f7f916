package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.DocumentablePart;
import org.ixretia.wasp.dd.Documentation;

/**
 * Implementation of the Deployment Part. Deployment part may have documentation.
 */
public class DeploymentPartDImpl extends DeploymentPartImpl implements DocumentablePart {

    /**
     * Documentation
     */
    private Documentation documentation;

    /**
     * Constructs new instance of DeploymentPartDImpl.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public DeploymentPartDImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs new instance of DeploymentPartDImpl.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent instance of DeploymentPart represents parent of this deployment part
     */
    public DeploymentPartDImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    /**
     * @see org.ixretia.wasp.dd.DocumentablePart#getDocumentation
     */
    public Documentation getDocumentation() {

        return this.documentation;

    }

    /**
     * @see org.ixretia.wasp.dd.DocumentablePart#setDocumentation
     */
    public Documentation setDocumentation(String displayName) {
        // Null clears the documentation. Any other value builds a fresh Documentation, so a
        // previously returned object no longer belongs to this part.
        if (displayName == null) {
            this.documentation = null;
        } else {
            this.documentation = new DocumentationImpl();
            this.documentation.setDisplayName(displayName);
        }

        return this.documentation;
    }

    /**
     * Stores the given object as is, null included.
     */
    public void setDocumentation(Documentation doc) {
        this.documentation = doc;
    }

}
