package org.ixretia.wasp.policy;

import javax.xml.transform.Source;

/**
 * Operator (wsp:OneOrMore) met when at least one nested element is met.
 */
public class PolicyOneOrMoreOperator extends PolicyCompositor {

    /**
     * Creates an empty operator.
     */
    public PolicyOneOrMoreOperator() {
    }

    /**
     * Reads the operator from a wsp:OneOrMore element.
     */
    public PolicyOneOrMoreOperator(Source source) throws PolicyException {
        loadCompositor(source);
    }

    public Source getContent() throws PolicyException {
        return writeCompositor("OneOrMore");
    }
}
