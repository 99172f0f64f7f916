/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * An entry of a SOAP header.
 */
public interface SOAPHeaderElement extends SOAPElement {

    /** Sets the actor URI of this entry. */
    void setActor(String actorURI);

    /** Returns the actor URI of this entry. */
    String getActor();

    /** Sets the mustUnderstand flag of this entry. */
    void setMustUnderstand(boolean mustUnderstand);

    /** Returns the mustUnderstand flag of this entry. */
    boolean getMustUnderstand();
}
