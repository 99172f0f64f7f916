package org.ixretia.wasp.policy;

import javax.xml.namespace.QName;

/**
 * Policy: named set of assertions and operators that a service requires or offers.
 */
public abstract class Policy extends PolicyCompositor {

    /**
     * Returns the name of the policy, or null.
     */
    public abstract QName getName();

    /**
     * Sets the name of the policy.
     */
    public abstract void setName(QName name);

}
