package org.ixretia.wasp.soap;

import javax.xml.soap.Name;

/**
 * A SOAP name that can be copied.
 */
public interface WaspName extends Name {

    /**
     * Returns a copy of this name.
     */
    public Object clone();
}
