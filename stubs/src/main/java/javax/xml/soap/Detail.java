/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.Iterator;

/**
 * The detail element of a SOAP fault.
 */
public interface Detail extends SOAPElement {

    /** Adds a detail entry with the given name and returns it. */
    DetailEntry addDetailEntry(Name name) throws SOAPException;

    /** Returns an iterator over the detail entries. */
    Iterator getDetailEntries();
}
