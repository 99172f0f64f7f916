package org.garnetor.wasp;

import java.util.Map;

/**
 * The runtime entry point of the older API. The runtime registers an implementation under the
 * name "org.garnetor.wasp.Wasp" when one is installed.
 */
public abstract class Wasp {
    /**
     * Boots the runtime.
     *
     * @param initialArguments the properties the runtime is started with
     * @param ifaceClassLoader the loader of the public API classes
     * @param implClassLoader the loader of the implementation classes
     * @throws WaspInternalException when the runtime cannot be booted
     */
    public abstract void boot(Map initialArguments, ClassLoader ifaceClassLoader, ClassLoader implClassLoader)
        throws WaspInternalException;

    /**
     * Shuts the runtime down.
     */
    public abstract void shutdown();
}
