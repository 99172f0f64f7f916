package org.ixretia.wasp.policy;

/**
 * Policy in force for one domain expression, with the record of which assertions are met.
 */
public interface EffectivePolicy {

    /**
     * Returns the assertion of the policy equal to the given template, or null.
     */
    PolicyAssertion getAssertion(PolicyAssertion assertion);

    /**
     * Returns the combined policy.
     */
    Policy getPolicy();

    /**
     * Returns true when the met assertions satisfy the policy.
     */
    boolean isPolicySatisfied();

    /**
     * Marks the assertion equal to the template as met and returns it, or null when the policy
     * has none.
     */
    PolicyAssertion setSatisfied(PolicyAssertion assertion);

    /**
     * Returns true when the assertion equal to the template is met.
     */
    boolean isSatisfied(PolicyAssertion assertion);

}
