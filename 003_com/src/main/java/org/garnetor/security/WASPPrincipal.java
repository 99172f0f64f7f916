/*
 * Wraps a single name as a serializable Principal whose equality and hash code depend on that name
 * alone, null included.
 */
package org.garnetor.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal known by its name only; two principals with the same name are equal.
 */
public class WASPPrincipal implements Principal, Serializable {

    private String name;

    public WASPPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object another) {
        if (!(another instanceof WASPPrincipal)) {
            return false;
        }
        String otherName = ((WASPPrincipal) another).name;
        // Two principals that both have null names count as equal, and hashCode returns 0 for
        // null, which keeps it consistent with equals.
        return name == null ? otherName == null : name.equals(otherName);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return "WASPPrincipal: " + name;
    }
}
