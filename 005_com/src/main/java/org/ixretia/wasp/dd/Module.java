package org.ixretia.wasp.dd;

/**
 * Runtime module declared by a package.
 */
public interface Module extends NamedPart, DocumentablePart, ConfigurablePart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

}
