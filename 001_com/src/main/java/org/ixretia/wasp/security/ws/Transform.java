package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;

/**
 * A transform of a signature reference (canonicalization, XPath).
 */
public abstract class Transform {

    private String expression;

    protected Transform(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Returns the configuration of the transform, created in the reference's.
     */
    abstract TransformConf getTransformConf(ReferenceConf referenceConf);
}
