/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * The qualified name of an element or attribute.
 */
public interface Name {

    /** Returns the local part of the name. */
    String getLocalName();

    /** Returns the name as prefix:local, or just the local part without a prefix. */
    String getQualifiedName();

    /** Returns the namespace prefix, or null. */
    String getPrefix();

    /** Returns the namespace URI, or null. */
    String getURI();
}
