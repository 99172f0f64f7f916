package org.garnetor.wasp.tools.wsdlc;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;

/**
 * The WSDL compiler failed.
 */
public class WSDLCompilerException extends WSDL2JavaException {

    public WSDLCompilerException(String message) {
        super(message);
    }

    public WSDLCompilerException(Exception reason) {
        super(reason);
    }
}
