package org.ixretia.wsdl.extensions.java;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A fault entry of a java-operation element: the WSDL fault name and the Java exception type
 * it maps to.
 */
public interface JavaFault extends ExtensibilityElement, Serializable {

    /**
     * Sets the WSDL fault name.
     */
    void setFaultName(String faultName);

    /**
     * Returns the WSDL fault name.
     */
    String getFaultName();

    /**
     * Sets the fully qualified Java type of the fault.
     */
    void setJavaType(String javaType);

    /**
     * Returns the fully qualified Java type of the fault.
     */
    String getJavaType();
}
