package com.garnetor.wasp.tools.wsdl2java.backend;

import com.garnetor.wasp.tools.wsdl2java.java.JavaBackendData;

import java.util.Map;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;

/**
 * The first backend of the Java backend sets: at the start of a run it makes the Java backend
 * data (naming, mappings) and defines it as the variable "wsdl2java-options" that the other Java
 * backends read. It takes part in no phase.
 */
public class JavaInitBackend extends AbstractWSDL2JavaBackend {

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        JavaBackendData backendData = new JavaBackendData();
        backendData.init(compiler, options);
        data.variables.defineVariable(JavaBackendData.JAVA_BACKEND_DATA_VARIABLE, backendData);
    }

    public String[] getRecognizedPhases() {
        return new String[0];
    }
}
