package org.ixretia.wasp.dd;

/**
 * Service listener declared by a package.
 */
public interface Listener extends NamedPart, DocumentablePart, ConfigurablePart {

    /**
     * Returns the name of the implementation class.
     */
    String getImplementationClass();

    /**
     * Sets the name of the implementation class.
     */
    void setImplementationClass(String implClass);

}
