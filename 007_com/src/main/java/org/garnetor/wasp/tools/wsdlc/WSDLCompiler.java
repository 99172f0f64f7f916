package org.garnetor.wasp.tools.wsdlc;

import org.garnetor.wasp.tools.wsdl2java.WSDL2Java;

/**
 * The WSDL compiler: generates the Java interfaces and types of a WSDL, with the settings of
 * {@link WSDL2Java}; a failure of process() is a {@link WSDLCompilerException}.
 */
public interface WSDLCompiler extends WSDL2Java {
}
