package org.ixretia.wsdl.extensions.java;

import java.io.Serializable;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * The java-operation extensibility element of a binding operation. It maps the WSDL operation
 * to a Java method by name and signature, and lists the Java faults.
 */
public interface JavaOperation extends ExtensibilityElement, Serializable {

    /**
     * Sets the Java method name.
     */
    void setJavaName(String javaName);

    /**
     * Returns the Java method name.
     */
    String getJavaName();

    /**
     * Sets the real Java method name, used when the WSDL name differs from it.
     */
    void setRealJavaName(String realJavaName);

    /**
     * Returns the real Java method name, or null when not given.
     */
    String getRealJavaName();

    /**
     * Sets the Java method signature.
     */
    void setJavaSignature(String javaSignature);

    /**
     * Returns the Java method signature.
     */
    String getJavaSignature();

    /**
     * Adds a Java fault entry.
     */
    void addJavaFault(JavaFault fault);

    /**
     * Returns the Java fault entries in the order they were added.
     */
    List getJavaFaults();

    /**
     * Marks the operation as unwrapped, or clears the flag with null.
     */
    void setUnwrapped(Boolean unwrapped);

    /**
     * Returns the unwrapped flag, or null when absent.
     */
    Boolean isUnwrapped();

    /**
     * Sets whether WS-I attachments are used, or clears the flag with null.
     */
    void setWsiAttachments(Boolean useWsiAttachments);

    /**
     * Returns the WS-I attachments flag, or null when absent.
     */
    Boolean isWsiAttachments();

    /**
     * Sets the Java parameter names in order.
     */
    void setParameterOrder(List parameterOrder);

    /**
     * Returns the Java parameter names in order, or null when absent.
     */
    List getParameterOrder();
}
