package com.garnetor.wasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the interfaces a service class exports: every interface its class or a superclass
 * implements, with the interfaces they extend, except the platform interfaces (java.* and
 * javax.*).
 */
public class InterfaceIntrospector {
    private InterfaceIntrospector() {
    }

    /**
     * @param clazz a service class, or an interface
     * @return the exported interfaces, each once, nearest first; an interface given as clazz is
     *         its own first export
     */
    public static Class[] getExportInterfaces(Class clazz) {
        List result = new ArrayList();
        if (clazz.isInterface()) {
            add(clazz, result);
        }
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                add(interfaces[i], result);
            }
        }
        return (Class[]) result.toArray(new Class[result.size()]);
    }

    private static void add(Class iface, List result) {
        String name = iface.getName();
        if (name.startsWith("java.") || name.startsWith("javax.") || result.contains(iface)) {
            return;
        }
        result.add(iface);
        Class[] parents = iface.getInterfaces();
        for (int i = 0; i < parents.length; i++) {
            add(parents[i], result);
        }
    }
}
