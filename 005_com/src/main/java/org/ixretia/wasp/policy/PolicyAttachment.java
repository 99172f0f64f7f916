package org.ixretia.wasp.policy;

import javax.xml.transform.Source;

/**
 * Policies attached to the subjects of a domain expression.
 */
public interface PolicyAttachment {

    /**
     * Returns the domain expression.
     */
    DomainExpression getDomainExpression();

    /**
     * Sets the domain expression.
     */
    void setDomainExpression(DomainExpression domainExpression);

    /**
     * Attaches a policy.
     */
    void addPolicy(Policy policy);

    /**
     * Returns the attached policies.
     */
    Policy[] getPolicies();

    /**
     * Detaches a policy.
     */
    void removePolicy(Policy policy);

    /**
     * Returns the XML form (wsp:PolicyAttachment) of the attachment.
     */
    Source getContent() throws PolicyException;

}
