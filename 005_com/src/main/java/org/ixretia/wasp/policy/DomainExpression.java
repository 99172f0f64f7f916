package org.ixretia.wasp.policy;

import javax.xml.transform.Source;

/**
 * Expression naming the subjects (endpoints, services, ...) a policy attachment applies to.
 * Implementations define equals and hashCode, since attachments are keyed by expression.
 */
public interface DomainExpression {

    /**
     * Returns true when every subject of the given expression is a subject of this one.
     */
    boolean includes(DomainExpression domainExpression);

    /**
     * Returns the XML form of the expression.
     */
    Source getContent() throws PolicyException;

}
