/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * An entry of a SOAP body.
 */
public interface SOAPBodyElement extends SOAPElement {
}
