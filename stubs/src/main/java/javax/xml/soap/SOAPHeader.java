/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.Iterator;

/**
 * The header of a SOAP envelope.
 */
public interface SOAPHeader extends SOAPElement {

    /** Adds a header entry with the given name and returns it. */
    SOAPHeaderElement addHeaderElement(Name name) throws SOAPException;

    /** Returns an iterator over the header entries meant for the given actor. */
    Iterator examineHeaderElements(String actor);

    /** Returns and removes the header entries meant for the given actor. */
    Iterator extractHeaderElements(String actor);
}
