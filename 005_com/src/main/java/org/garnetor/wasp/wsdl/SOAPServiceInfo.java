package org.garnetor.wasp.wsdl;

public interface SOAPServiceInfo {
}
