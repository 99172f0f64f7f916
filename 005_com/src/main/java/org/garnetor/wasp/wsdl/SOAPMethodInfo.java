package org.garnetor.wasp.wsdl;

public class SOAPMethodInfo {
    public static class PartInfo {
    }
}
