package org.ixretia.wasp.dd;

/**
 * Transport implementation declared by a package.
 */
public interface Transport extends NamedPart, DocumentablePart, ConfigurablePart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

}
