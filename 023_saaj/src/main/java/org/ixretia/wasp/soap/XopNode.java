package org.ixretia.wasp.soap;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * A node that stands for XOP-included binary data; it copies itself into another tree.
 */
public interface XopNode {

    /**
     * Adds a copy of this node as the last child of the given element.
     */
    public void addCloneTo(SOAPElement soapElement) throws SOAPException;
}
