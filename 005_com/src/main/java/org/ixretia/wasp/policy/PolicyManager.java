package org.ixretia.wasp.policy;

import org.garnetor.wasp.Context;

/**
 * Static access to the policy manager of the runtime.
 */
public final class PolicyManager {

    private PolicyManager() {
    }

    /**
     * Returns the effective policy of a domain expression.
     */
    public static EffectivePolicy getEffectivePolicy(DomainExpression domainExpression) {
        IPolicyManager manager = (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
        return manager.getEffectivePolicy(domainExpression);
    }
}
