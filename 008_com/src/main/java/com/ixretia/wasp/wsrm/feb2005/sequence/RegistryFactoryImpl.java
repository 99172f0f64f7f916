package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.wasp.InitialReferencesRegistrar;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.wsrm.sequence.DuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.InputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.OutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * RegistryFactory implementation.
 */
public class RegistryFactoryImpl extends RegistryFactory implements Module {
    /**
     * Static fields, so all instances share the registries. They stay null until init() runs.
     */
    private static OutputSequenceRegistryImpl outputRegistry;
    private static InputSequenceRegistryImpl inputRegistry;
    private static DuplexSequenceRegistryImpl duplexRegistry;

    /**
     * Load this module. Adds {@link RegistryFactory} as initial reference.
     * @param config container that is used to retrieve additional parameters
     * @throws WaspInternalException if module can not be loaded
     */
    public void load(Configurable config) throws WaspInternalException {
        // Only registers the factory; the registries are created in init(), so the getters return
        // null until then.
        InitialReferencesRegistrar.addInitialReference(RegistryFactory.class.getName(), this);
    }

    /**
     * Initializes this module. Creates registries.
     * @throws WaspInternalException if module can not be initializated
     */
    public void init() throws WaspInternalException {
        // Both constructors may throw. If the output registry fails, the input registry is not
        // created.
        try {
            outputRegistry = new OutputSequenceRegistryImpl();
            inputRegistry = new InputSequenceRegistryImpl();
        } catch(SequenceException e) {
            throw new WaspInternalException(e);
        }
        // Created outside the try because this constructor declares no SequenceException.
        duplexRegistry = new DuplexSequenceRegistryImpl();
    }

    /**
     * Cleans up this module.
     */
    public void destroy() {
        // do nothing
    }

    public InputSequenceRegistry getInputSequenceRegistry() {
        return inputRegistry;
    }

    public OutputSequenceRegistry getOutputSequenceRegistry() {
        return outputRegistry;
    }

    public DuplexSequenceRegistry getDuplexSequenceRegistry() {
        return duplexRegistry;
    }
}
