package org.ixretia.wasp.soap;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;

/**
 * A SOAP element whose name can be changed after it was created.
 */
public interface RenameableSOAPElement {

    /**
     * Gives the element a new name.
     */
    public void setName(Name name) throws SOAPException;
}
