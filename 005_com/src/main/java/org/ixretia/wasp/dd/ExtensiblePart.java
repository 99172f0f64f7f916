package org.ixretia.wasp.dd;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Deployment part that keeps foreign extension elements.
 */
public interface ExtensiblePart extends DeploymentPart {

    /**
     * Appends an extension element.
     */
    void addElement(Element element);

    /**
     * Returns the extension elements (org.w3c.dom.Element) in insertion order.
     */
    List getElements();

}
