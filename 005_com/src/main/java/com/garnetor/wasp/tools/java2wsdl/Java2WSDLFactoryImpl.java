/*
 * Binds the Java2WSDL factory to its concrete implementation by overriding the protected instance
 * hook.
 */
package com.garnetor.wasp.tools.java2wsdl;

import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;

/**
 * Java2WSDL factory implementation.
 *
 */
public class Java2WSDLFactoryImpl extends Java2WSDLFactory {
    protected Java2WSDL getJava2WSDLInstance() {
        // Each call builds a new instance; none is cached here.
        return new Java2WSDLImpl();
    }
}
