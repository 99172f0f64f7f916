package org.ixretia.wasp.policy;

import javax.xml.transform.Source;

/**
 * Operator (wsp:All) met when all nested elements are met.
 */
public class PolicyAllOperator extends PolicyCompositor {

    /**
     * Creates an empty operator.
     */
    public PolicyAllOperator() {
    }

    /**
     * Reads the operator from a wsp:All element.
     */
    public PolicyAllOperator(Source source) throws PolicyException {
        loadCompositor(source);
    }

    public Source getContent() throws PolicyException {
        return writeCompositor("All");
    }
}
