package org.garnetor.wasp.tools.java2wsdl;

public interface Java2WSDL {
}
