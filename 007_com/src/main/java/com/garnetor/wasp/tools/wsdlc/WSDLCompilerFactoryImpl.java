/*
 * Supplies the WSDL compiler factory with its concrete compiler, creating a new WSDLCompilerImpl
 * on every request.
 */
package com.garnetor.wasp.tools.wsdlc;

import org.garnetor.wasp.tools.wsdlc.WSDLCompiler;
import org.garnetor.wasp.tools.wsdlc.WSDLCompilerFactory;

public class WSDLCompilerFactoryImpl extends WSDLCompilerFactory {

    protected WSDLCompiler getWSDLCompilerInstance() {
        return new WSDLCompilerImpl();
    }


}
