/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * A text node of the SOAP tree.
 */
public interface Text extends Node {

    /** Tells whether this text is a comment. */
    boolean isComment();
}
