package org.ixretia.wasp.policy;

import java.io.Serializable;

/**
 * Usage of a policy assertion (the wsp:Usage attribute): Required, Optional, Rejected, Observed
 * or Ignored. The five instances are the only ones; compare them with equals.
 */
public final class PolicyUsage implements Serializable {

    /**
     * The assertion must be met.
     */
    public static final PolicyUsage REQUIRED = new PolicyUsage("Required");

    /**
     * The assertion may be met.
     */
    public static final PolicyUsage OPTIONAL = new PolicyUsage("Optional");

    /**
     * The assertion must not be met.
     */
    public static final PolicyUsage REJECTED = new PolicyUsage("Rejected");

    /**
     * The assertion is met and the other side is told so.
     */
    public static final PolicyUsage OBSERVED = new PolicyUsage("Observed");

    /**
     * The assertion is met but the other side is not told so.
     */
    public static final PolicyUsage IGNORED = new PolicyUsage("Ignored");

    private static final PolicyUsage[] ALL = {REQUIRED, OPTIONAL, REJECTED, OBSERVED, IGNORED};

    private final String localName;

    private PolicyUsage(String localName) {
        this.localName = localName;
    }

    /**
     * Returns the usage with the given local name, or null for an unknown one.
     */
    public static PolicyUsage fromLocalName(String localName) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].localName.equals(localName)) {
                return ALL[i];
            }
        }
        return null;
    }

    public boolean equals(Object o) {
        return (o instanceof PolicyUsage) && ((PolicyUsage) o).localName.equals(localName);
    }

    public int hashCode() {
        return localName.hashCode();
    }

    public String toString() {
        return localName;
    }
}
