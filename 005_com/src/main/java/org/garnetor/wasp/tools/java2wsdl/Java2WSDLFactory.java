package org.garnetor.wasp.tools.java2wsdl;

public abstract class Java2WSDLFactory {
}
