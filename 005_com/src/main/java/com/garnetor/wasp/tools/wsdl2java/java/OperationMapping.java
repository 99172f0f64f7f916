package com.garnetor.wasp.tools.wsdl2java.java;

/**
 * Maps one WSDL operation, told apart by its input and output names, to the Java method that
 * implements it. WSDL2Java records one per generated method, and the runtime uses them to find
 * the method of an incoming call.
 */
public class OperationMapping {
    public String wsdlOperationName;
    public String wsdlInputName;
    public String wsdlOutputName;
    public String javaMethodName;

    /**
     * Java signature of the method, as WSDL2Java records it.
     */
    public String javaMethodSignature;

    /**
     * The faults with their exception classes, or null.
     */
    public FaultMapping[] faults;

    /**
     * Whether the method takes the members of the wrapper elements as parameters.
     */
    public boolean unwrapped;

    /**
     * A mapping of a method that is not unwrapped.
     */
    public OperationMapping(String wsdlOperationName, String wsdlInputName, String wsdlOutputName,
            String javaMethodName, String javaMethodSignature, FaultMapping[] faults) {
        this(wsdlOperationName, wsdlInputName, wsdlOutputName, javaMethodName, javaMethodSignature, faults, false);
    }

    public OperationMapping(String wsdlOperationName, String wsdlInputName, String wsdlOutputName,
            String javaMethodName, String javaMethodSignature, FaultMapping[] faults, boolean unwrapped) {
        this.wsdlOperationName = wsdlOperationName;
        this.wsdlInputName = wsdlInputName;
        this.wsdlOutputName = wsdlOutputName;
        this.javaMethodName = javaMethodName;
        this.javaMethodSignature = javaMethodSignature;
        this.faults = faults;
        this.unwrapped = unwrapped;
    }

    public String toString() {
        return "OperationMapping: " + wsdlOperationName + " -> " + javaMethodName;
    }

    /**
     * A WSDL fault name and the Java exception class it maps to.
     */
    public static class FaultMapping {
        public String name;
        public String javaType;

        public FaultMapping(String name, String javaType) {
            this.name = name;
            this.javaType = javaType;
        }
    }
}
