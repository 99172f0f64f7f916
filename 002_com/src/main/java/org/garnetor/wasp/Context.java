package org.garnetor.wasp;

/**
 * The service locator of the runtime. Components registered through the initial references
 * registrar are looked up here by name, or by the name of the interface they are registered for.
 *
 * Every member is static; the class monitor itself is used by callers as the runtime lock.
 */
public final class Context {
    /**
     * Set by doInitialization and cleared by destroy.
     */
    private static boolean initialized = false;

    /**
     * Set by the first doInitialization; a runtime that was shut down is not started again by
     * getInstance.
     */
    private static boolean everInitialized = false;

    private Context() {
    }

    /**
     * Prepares the registry of initial references before the runtime registers anything.
     *
     * @param reinitialize when true, the references registered so far are dropped first;
     *        otherwise an already initialized context is kept as it is
     */
    public static void doInitialization(boolean reinitialize) {
        synchronized (InitialReferencesRegistrar.class) {
            if (reinitialize || !initialized) {
                InitialReferencesRegistrar.clear();
            }
            initialized = true;
            everInitialized = true;
        }
    }

    /**
     * Returns the object registered under the given name.
     *
     * @param name the name of the reference, usually a fully qualified interface name
     * @return the registered object
     * @throws InstanceNotFoundException when nothing is registered under the name
     */
    public static Object getInstance(String name) throws InstanceNotFoundException {
        // A tool or client that asks before anything started the runtime gets the client
        // runtime started here, as Wasp.init() would.
        if (!everInitialized && !InitialReferencesRegistrar.isRegistered(name)) {
            try {
                org.ixretia.wasp.Wasp.init();
            } catch (WaspInternalException e) {
                throw new InstanceNotFoundException("No instance registered as " + name
                        + "; the runtime cannot start: " + e.getMessage());
            }
        }
        synchronized (InitialReferencesRegistrar.class) {
            if (!InitialReferencesRegistrar.isRegistered(name)) {
                throw new InstanceNotFoundException("No instance registered as " + name);
            }
            return InitialReferencesRegistrar.lookup(name);
        }
    }

    /**
     * Returns the object registered for the given interface, that is under its class name.
     *
     * @param iface the interface or class the reference was registered for
     * @return the registered object
     * @throws InstanceNotFoundException when nothing is registered for the interface
     */
    public static Object getInstance(Class iface) throws InstanceNotFoundException {
        return getInstance(iface.getName());
    }

    /**
     * Tells whether anything is registered under the given name.
     *
     * @param name the name of the reference
     * @return true when a reference is registered under the name
     */
    public static boolean isRegistered(String name) {
        return InitialReferencesRegistrar.isRegistered(name);
    }

    /**
     * Tells whether anything is registered for the given interface.
     *
     * @param iface the interface or class the reference would be registered for
     * @return true when a reference is registered under its class name
     */
    public static boolean isRegistered(Class iface) {
        return isRegistered(iface.getName());
    }

    /**
     * Drops every reference and marks the context as not initialized. Called as the last step
     * of the runtime shutdown.
     */
    public static void destroy() {
        synchronized (InitialReferencesRegistrar.class) {
            InitialReferencesRegistrar.clear();
            initialized = false;
        }
    }
}
