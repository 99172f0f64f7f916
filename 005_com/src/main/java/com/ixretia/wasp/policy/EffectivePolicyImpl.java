package com.ixretia.wasp.policy;

import java.util.Iterator;
import java.util.TreeMap;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.policy.DomainExpression;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.policy.Policy;
import org.ixretia.wasp.policy.PolicyAllOperator;
import org.ixretia.wasp.policy.PolicyAssertion;
import org.ixretia.wasp.policy.PolicyCompositor;
import org.ixretia.wasp.policy.PolicyElement;
import org.ixretia.wasp.policy.PolicyExactlyOneOperator;
import org.ixretia.wasp.policy.PolicyOneOrMoreOperator;

/**
 * The simple implementation of EffectivePolicy interface.
 * It assumes that alternative operator only contains policy assertions as elements.
 * It doesn't allow to set satisfied any compositor.
 */
public class EffectivePolicyImpl implements EffectivePolicy {
    private DomainExpression domainExpression;
    private Policy policy;
    private ElementHolder root = null;
    boolean initialized = false;

    /**
     * Constructor - creates new instance
     *
     * @param domainExpression the domain expression for which you want the effective policy
     */
    public EffectivePolicyImpl(DomainExpression domainExpression) {
        this.domainExpression = domainExpression;
    }

    /**
     * The effective policy is computed on first use, not in the constructor, through the policy
     * manager registered in Context.
     */
    private void initialize() {
        IPolicyManager policyManager = (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");

        this.policy = policyManager.calculateEffectivePolicy(domainExpression);
        // The root wraps the policy itself and has no parent, which is where upward propagation
        // stops.
        root = new ElementHolder(null, policy);
        buildPolicyTree(root, policy);
    }

    /**
     * Gets effective assertion
     *
     * @param assertion the represents element in policy for which assertion you want.
     * @return PolicyAssertion from the effective policy if found, null otherwise
     */
    public PolicyAssertion getAssertion(PolicyAssertion assertion) {
        // Each public method runs this lazy initialization once. The tree and its flags then
        // persist for the life of the object.
        if (!initialized) {
            initialize();
            initialized = true;
        }

        ElementHolder holder = findElement(root, assertion);
        if (holder != null) return (PolicyAssertion) holder.value;
        return null;
    }

    private final ElementHolder findElement(ElementHolder holder, PolicyElement element) {
        // Depth-first search by equals, starting with the root itself. The first match in child
        // order is returned.
        if (holder.value.equals(element)) return holder;
        // Children come in TreeMap order, highest preference first. For example, with preferences
        // 5 and 2, the preference-5 branch is searched first.
        for (Iterator iter = holder.childs.keySet().iterator(); iter.hasNext();) {
            ElementHolder h = (ElementHolder) iter.next();

            ElementHolder h2 = findElement(h, element);
            if (h2 != null) return h2;
        }

        return null;
    }

    /**
     * Gets the effective policy to satisfied.
     *
     * @return Policy
     */
    public Policy getPolicy() {
        if (!initialized) {
            initialize();
            initialized = true;
        }

        return policy;
    }

    /**
     * Indicates if the policy could be satisfied or not.
     *
     * @return true or false)
     */
    public boolean isPolicySatisfied() {
        if (!initialized) {
            initialize();
            initialized = true;
        }

        // couldBeAsserted is set only by the one-or-more rule. A root that is not fully asserted
        // counts as satisfied only through that rule.
        return root.asserted || root.couldBeAsserted;
    }

    /**
     * Sets satisfied policy element. Use the method to indicate that the element was satisfied.
     * <p/>
     * Also propagates this state to its parents if possible.
     *
     * @param assertion policy assertion that was satisfied.
     * @return satisfied PolicyElement or null.
     */
    public PolicyAssertion setSatisfied(PolicyAssertion assertion) {
        if (!initialized) {
            initialize();
            initialized = true;
        }

        ElementHolder h = findElement(root, assertion);
        if (h != null) {
            // Only the matched holder is marked; propagation then starts at its parent.
            h.asserted = true;
            evaluateAssertedToParents(h.parent);
            return (PolicyAssertion) h.value;
        }
        return null;
    }

    /**
     * Indicates wether some policy element was marked as satisfied.
     *
     * @param assertion PolicyElement
     * @return true or false
     */
    public boolean isSatisfied(PolicyAssertion assertion) {
        if (!initialized) {
            initialize();
            initialized = true;
        }

        ElementHolder holder = findElement(root, assertion);
        if (holder != null) return holder.asserted;
        return false;
    }


    /**
     * Only the three operator types and the policy itself, which is met as an all operator is,
     * propagate. Any other parent, or a null one, ends the walk.
     */
    private final void evaluateAssertedToParents(ElementHolder holder) {
        if (holder == null) return;
        // A single asserted child is enough to mark an exactly-one operator.
        if (holder.value instanceof PolicyExactlyOneOperator) {
            holder.asserted = true;
            evaluateAssertedToParents(holder.parent);
        } else if (holder.value instanceof PolicyAllOperator || holder.value instanceof Policy) {
            // An all operator is marked only when every child is asserted, or is a one-or-more
            // operator with an asserted child; otherwise propagation stops here.
            boolean allAsserted = true;
            for (Iterator iter = holder.childs.keySet().iterator(); iter.hasNext();) {
                ElementHolder elementHolder = (ElementHolder) iter.next();
                if (elementHolder.asserted || elementHolder.couldBeAsserted) continue;

                allAsserted = false;
                break;
            }

            if (allAsserted) {
                holder.asserted = true;
                evaluateAssertedToParents(holder.parent);
            }
        } else if (holder.value instanceof PolicyOneOrMoreOperator) {
            // If all children are asserted, the operator is marked asserted. If at least one is,
            // it is marked couldBeAsserted. Either way the parent is then re-evaluated.
            boolean allAsserted = true;
            boolean couldBeAsserted = false;
            for (Iterator iter = holder.childs.keySet().iterator(); iter.hasNext();) {
                ElementHolder elementHolder = (ElementHolder) iter.next();

                if (!elementHolder.asserted) {
                    allAsserted = false;
                    continue;
                }

                couldBeAsserted = true;
            }

            if (allAsserted) {
                holder.asserted = true;
                evaluateAssertedToParents(holder.parent);
            } else if (couldBeAsserted) {
                holder.couldBeAsserted = true;
                evaluateAssertedToParents(holder.parent);
            }
        }
    }

    /**
     * Used as both key and value in a TreeMap, ordered by descending preference.
     */
    private static class ElementHolder implements Comparable {
        public ElementHolder parent;
        public TreeMap childs = new TreeMap();
        public PolicyElement value;
        boolean asserted = false;
        boolean couldBeAsserted = false;
        int index;

        public ElementHolder(ElementHolder parent, PolicyElement value) {
            this.parent = parent;
            this.value = value;
        }

        /**
         * Returns 0 only for equal values, so distinct elements with the same preference both stay
         * in the map.
         */
        public int compareTo(Object o) {
            PolicyElement e1 = value;
            PolicyElement e2 = ((ElementHolder) o).value;

            if (e1.getPreference() < e2.getPreference()) {
                return 1;
            }

            if (e1.getPreference() > e2.getPreference()) {
                return -1;
            }

            // equal preferences keep the document order; an equal element shares the index
            int i2 = ((ElementHolder) o).index;
            return index < i2 ? -1 : (index > i2 ? 1 : 0);
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ElementHolder)) return false;

            final ElementHolder elementHolder = (ElementHolder) o;

            // Equality and hash depend only on the wrapped element, matching the zero case of
            // compareTo.
            if (!value.equals(elementHolder.value)) return false;

            return true;
        }

        public int hashCode() {
            return value.hashCode();
        }
    }

    private final void buildPolicyTree(ElementHolder parent, PolicyCompositor compositor) {
        PolicyElement elements[] = compositor.getElements();
        for (int i = 0; i < elements.length; i++) {
            PolicyElement element = elements[i];

            ElementHolder child = new ElementHolder(parent, element);
            child.index = i;
            for (int j = i - 1; j >= 0; j--) {
                if (elements[j].getPreference() == element.getPreference() && elements[j].equals(element)) child.index = j;
            }
            // An element equal to one already under this parent shares that entry rather than
            // adding a second.
            parent.childs.put(child, child);

            // Only compositors get subtrees; assertions are leaves.
            if (element instanceof PolicyCompositor) {
                buildPolicyTree(child, (PolicyCompositor) element);
            }
        }
    }
}
