package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Deployment part whose position in a chain is constrained by the names of other parts.
 */
public interface OrderedPart extends DeploymentPart {

    /**
     * Returns the names of the parts that must precede this one, or null.
     */
    QName[] getPrecedingParts();

    /**
     * Sets the names of the parts that must precede this one.
     */
    void setPrecedingParts(QName[] parts);

    /**
     * Returns the names of the parts that must follow this one, or null.
     */
    QName[] getFollowingParts();

    /**
     * Sets the names of the parts that must follow this one.
     */
    void setFollowingParts(QName[] parts);

}
