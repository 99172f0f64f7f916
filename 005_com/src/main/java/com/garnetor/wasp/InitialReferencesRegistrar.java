package com.garnetor.wasp;

/**
 * Registers the initial references of the runtime, so that they can be looked up through
 * org.garnetor.wasp.Context.
 */
public class InitialReferencesRegistrar extends org.garnetor.wasp.InitialReferencesRegistrar {
    private InitialReferencesRegistrar() {
    }
}
