package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Deployment part identified by a name in the target namespace of its descriptor.
 */
public interface NamedPart extends DeploymentPart {

    /**
     * Returns the qualified name of this part.
     */
    QName getName();

    /**
     * Sets the local name of this part.
     */
    void setName(String name);

}
