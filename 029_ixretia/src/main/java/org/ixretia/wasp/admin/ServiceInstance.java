package org.ixretia.wasp.admin;

import java.io.Serializable;

/**
 * Identity of a deployed service instance: the context of its package, its target namespace and
 * its name. Two instances are equal when all three are equal.
 */
public class ServiceInstance implements Serializable {

    /**
     * Context of the package that declares the instance.
     */
    public String context;

    /**
     * Target namespace of the package that declares the instance.
     */
    public String targetNamespace;

    /**
     * Name of the instance.
     */
    public String name;

    /**
     * Creates an empty identity.
     */
    public ServiceInstance() {
    }

    /**
     * Creates an identity.
     */
    public ServiceInstance(String context, String targetNamespace, String name) {
        this.context = context;
        this.targetNamespace = targetNamespace;
        this.name = name;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceInstance)) {
            return false;
        }
        ServiceInstance s = (ServiceInstance) o;
        return same(context, s.context) && same(targetNamespace, s.targetNamespace) && same(name, s.name);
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
