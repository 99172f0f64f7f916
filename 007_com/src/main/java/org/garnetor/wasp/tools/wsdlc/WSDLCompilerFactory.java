package org.garnetor.wasp.tools.wsdlc;

/**
 * Creates WSDL compilers.
 */
public abstract class WSDLCompilerFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.wsdlc.WSDLCompilerFactoryImpl";

    /**
     * Returns a new WSDL compiler.
     */
    public static WSDLCompiler newWSDLCompiler() {
        WSDLCompilerFactory factory;
        try {
            factory = (WSDLCompilerFactory) Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create WSDL compiler factory " + IMPL + ": " + e);
        }
        return factory.getWSDLCompilerInstance();
    }

    protected abstract WSDLCompiler getWSDLCompilerInstance();
}
