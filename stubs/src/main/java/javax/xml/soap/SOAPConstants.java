/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * Constants of the SOAP 1.1 protocol.
 */
public interface SOAPConstants {

    /** The namespace of the SOAP 1.1 envelope. */
    String URI_NS_SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
}
