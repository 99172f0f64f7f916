/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * The fault element of a SOAP body.
 */
public interface SOAPFault extends SOAPBodyElement {

    /** Sets the fault code. */
    void setFaultCode(String faultCode) throws SOAPException;

    /** Returns the fault code. */
    String getFaultCode();

    /** Sets the fault actor. */
    void setFaultActor(String faultActor) throws SOAPException;

    /** Returns the fault actor, or null. */
    String getFaultActor();

    /** Sets the fault string. */
    void setFaultString(String faultString) throws SOAPException;

    /** Returns the fault string. */
    String getFaultString();

    /** Returns the detail element, or null. */
    Detail getDetail();

    /** Adds a detail element and returns it. */
    Detail addDetail() throws SOAPException;
}
