package org.garnetor.wasp;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the initial references that Context hands out. A reference registered twice under
 * the same name replaces the earlier one.
 */
public class InitialReferencesRegistrar {
    /**
     * Name to registered object. Guarded by the class monitor.
     */
    private static final Map references = new HashMap();

    /**
     * Only static members are used.
     */
    protected InitialReferencesRegistrar() {
    }

    /**
     * Registers an object under a name, making it available through Context.getInstance.
     *
     * @param name the name of the reference, usually a fully qualified interface name
     * @param reference the object to register
     */
    public static synchronized void addInitialReference(String name, Object reference) {
        references.put(name, reference);
    }

    /**
     * Tells whether anything is registered under the given name.
     *
     * @param name the name of the reference
     * @return true when a reference is registered under the name
     */
    public static synchronized boolean isRegistered(String name) {
        return references.containsKey(name);
    }

    /**
     * Removes every registered reference.
     */
    public static void destroy() {
        clear();
    }

    static synchronized Object lookup(String name) {
        return references.get(name);
    }

    static synchronized void clear() {
        references.clear();
    }
}
