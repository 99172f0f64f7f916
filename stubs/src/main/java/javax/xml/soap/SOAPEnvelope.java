/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * The envelope of a SOAP message; it holds the optional header and the body.
 */
public interface SOAPEnvelope extends SOAPElement {

    /** Creates a Name with the given local name, prefix and namespace URI. */
    Name createName(String localName, String prefix, String uri) throws SOAPException;

    /** Creates a Name with the given local name and no namespace. */
    Name createName(String localName) throws SOAPException;

    /** Returns the header, or null when there is none. */
    SOAPHeader getHeader() throws SOAPException;

    /** Returns the body, or null when there is none. */
    SOAPBody getBody() throws SOAPException;

    /** Adds a header to an envelope that has none and returns it. */
    SOAPHeader addHeader() throws SOAPException;

    /** Adds a body to an envelope that has none and returns it. */
    SOAPBody addBody() throws SOAPException;
}
