package org.ixretia.wasp.dd;

/**
 * Reference to an XML schema document used by a package.
 */
public interface Schema extends DeploymentPart {

    /**
     * Returns the target namespace of the schema.
     */
    String getNamespaceURI();

    /**
     * Sets the target namespace of the schema.
     */
    void setNamespaceURI(String namespaceURI);

    /**
     * Returns the location of the schema document.
     */
    String getSchemaLocation();

    /**
     * Sets the location of the schema document.
     */
    void setSchemaLocation(String location);

}
