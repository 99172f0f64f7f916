package org.garnetor.wasp.tools.java2wsdl;

/**
 * Creates Java2WSDL generators. The implementation is named by its class name, so this API does
 * not depend on it.
 */
public abstract class Java2WSDLFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.java2wsdl.Java2WSDLFactoryImpl";

    /**
     * Returns a new generator; instances are never shared.
     */
    public static Java2WSDL newJava2WSDL() {
        Java2WSDLFactory factory;
        try {
            factory = (Java2WSDLFactory) Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create Java2WSDL factory " + IMPL + ": " + e);
        }
        return factory.getJava2WSDLInstance();
    }

    /**
     * Creates one generator.
     */
    protected abstract Java2WSDL getJava2WSDLInstance();
}
