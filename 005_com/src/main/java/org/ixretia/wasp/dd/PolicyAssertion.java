package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Policy assertion type declared by a package, with the class that implements it.
 */
public interface PolicyAssertion extends DeploymentPart {

    /**
     * Returns the assertion element name.
     */
    QName getName();

    /**
     * Sets the assertion element name.
     */
    void setName(QName name);

    /**
     * Returns the implementation class name.
     */
    String getClazz();

    /**
     * Sets the implementation class name.
     */
    void setClazz(String clazz);

}
