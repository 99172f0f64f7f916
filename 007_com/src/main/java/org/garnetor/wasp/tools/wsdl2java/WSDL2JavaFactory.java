/*
 * Builds a new WSDL2Java driver on every call by reflectively instantiating a fixed implementation
 * class, with no factory subclass in between.
 */
package org.garnetor.wasp.tools.wsdl2java;

/**
 * Creates the WSDL2Java driver.
 */
public abstract class WSDL2JavaFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.wsdl2java.WSDL2JavaImpl";

    /**
     * Returns a new WSDL2Java driver, with the default backends configured.
     */
    public static WSDL2Java newWSDL2Java() {
        // Only the three reflection exceptions are wrapped; a ClassCastException from the cast, or
        // an exception thrown by the constructor, propagates as it is.
        try {
            return (WSDL2Java) Class.forName(IMPL).newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot create WSDL2Java " + IMPL + ": " + e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot create WSDL2Java " + IMPL + ": " + e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot create WSDL2Java " + IMPL + ": " + e);
        }
    }
}
