package org.ixretia.wasp.wsrm.sequence;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.InstanceNotFoundException;
import org.ixretia.logging.Category;

/**
 * <p>
 * Factory for getting singleton instances of registries
 * </p>
 *
 */
public abstract class RegistryFactory {
    private static final Category log = Category.getCategory(RegistryFactory.class.getName());
    private static RegistryFactory factory;

    /**
     * Obtains instance of <code>RegistryFactory</code>
     * @return factory implementation
     */
    public static synchronized RegistryFactory getInstance() throws InstanceNotFoundException {
        // The factory is created lazily once and then shared. If the Context lookup throws,
        // factory stays null and the next call retries the lookup.
        if (factory == null) {
            factory = (RegistryFactory) Context.getInstance(RegistryFactory.class);
        }
        return factory;
    }

    /**
     * Returns InputSequenceRegistry instance
     * @return instance of InputSequenceRegistry
     */
    public abstract InputSequenceRegistry getInputSequenceRegistry();

    /**
     * Returns OutputSequenceRegistry instance
     * @return instance of OutputSequenceRegistry
     */
    public abstract OutputSequenceRegistry getOutputSequenceRegistry();

    /**
     * Returns DuplexSequenceRegistry instance
     * @return instance of DuplexSequenceRegistry
     */
    public abstract DuplexSequenceRegistry getDuplexSequenceRegistry();
}
