/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * An entry of a fault's detail element.
 */
public interface DetailEntry extends SOAPElement {
}
