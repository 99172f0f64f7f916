package com.garnetor.wasp.tools.wsdl2java.java;

public class OperationMapping {
}
