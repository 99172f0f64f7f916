/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * The body of a SOAP envelope.
 */
public interface SOAPBody extends SOAPElement {

    /** Adds a fault element to the body and returns it. */
    SOAPFault addFault() throws SOAPException;

    /** Tells whether the body holds a fault. */
    boolean hasFault();

    /** Returns the fault of the body, or null. */
    SOAPFault getFault();

    /** Adds a body entry with the given name and returns it. */
    SOAPBodyElement addBodyElement(Name name) throws SOAPException;
}
