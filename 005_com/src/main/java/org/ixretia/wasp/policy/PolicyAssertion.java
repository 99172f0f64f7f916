package org.ixretia.wasp.policy;

/**
 * One requirement or capability of a policy. Subclasses read themselves from a Source in a
 * public constructor and define equals so that a template finds the matching assertion.
 */
public abstract class PolicyAssertion extends PolicyElement {
}
