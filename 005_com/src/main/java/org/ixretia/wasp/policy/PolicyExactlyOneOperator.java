package org.ixretia.wasp.policy;

import javax.xml.transform.Source;

/**
 * Operator (wsp:ExactlyOne) met when exactly one nested element is met.
 */
public class PolicyExactlyOneOperator extends PolicyCompositor {

    /**
     * Creates an empty operator.
     */
    public PolicyExactlyOneOperator() {
    }

    /**
     * Reads the operator from a wsp:ExactlyOne element.
     */
    public PolicyExactlyOneOperator(Source source) throws PolicyException {
        loadCompositor(source);
    }

    public Source getContent() throws PolicyException {
        return writeCompositor("ExactlyOne");
    }
}
