package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Identity of a deployed package: the context it is deployed in, its target namespace and its
 * name. Two packages are equal when all three are equal.
 */
public class Package implements Serializable {

    /**
     * Context the package is deployed in, "" for the root context.
     */
    public String context;

    /**
     * Target namespace of the package.
     */
    public String targetNamespace;

    /**
     * Name of the package.
     */
    public String name;

    /**
     * Creates an empty package identity.
     */
    public Package() {
    }

    /**
     * Creates a package identity.
     */
    public Package(String context, String targetNamespace, String name) {
        this.context = context;
        this.targetNamespace = targetNamespace;
        this.name = name;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Package)) {
            return false;
        }
        Package p = (Package) o;
        return same(context, p.context) && same(targetNamespace, p.targetNamespace) && same(name, p.name);
    }

    public int hashCode() {
        int h = (context == null) ? 0 : context.hashCode();
        h = h * 31 + ((targetNamespace == null) ? 0 : targetNamespace.hashCode());
        h = h * 31 + ((name == null) ? 0 : name.hashCode());
        return h;
    }

    public String toString() {
        return "[" + context + "][" + targetNamespace + "][" + name + "]";
    }

    private static boolean same(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
