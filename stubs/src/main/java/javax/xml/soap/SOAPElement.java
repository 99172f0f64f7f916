/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.Iterator;

/**
 * An element of a SOAP message.
 */
public interface SOAPElement extends Node {

    /** Adds a new child element with the given name and returns it. */
    SOAPElement addChildElement(Name name) throws SOAPException;

    /** Adds a new child element with the given local name and returns it. */
    SOAPElement addChildElement(String localName) throws SOAPException;

    /** Adds a new child element whose prefix is already declared and returns it. */
    SOAPElement addChildElement(String localName, String prefix) throws SOAPException;

    /** Adds a new child element with the given local name, prefix and namespace URI and returns it. */
    SOAPElement addChildElement(String localName, String prefix, String uri) throws SOAPException;

    /** Adds the given element as a child and returns the element that was added. */
    SOAPElement addChildElement(SOAPElement element) throws SOAPException;

    /** Adds a text child and returns this element. */
    SOAPElement addTextNode(String text) throws SOAPException;

    /** Adds an attribute and returns this element. */
    SOAPElement addAttribute(Name name, String value) throws SOAPException;

    /** Declares a namespace prefix on this element and returns this element. */
    SOAPElement addNamespaceDeclaration(String prefix, String uri) throws SOAPException;

    /** Returns the value of the named attribute, or null. */
    String getAttributeValue(Name name);

    /** Returns an iterator over the Names of this element's attributes. */
    Iterator getAllAttributes();

    /** Returns the namespace URI the prefix stands for here, or null. */
    String getNamespaceURI(String prefix);

    /** Returns an iterator over the prefixes declared on this element. */
    Iterator getNamespacePrefixes();

    /** Returns the name of this element. */
    Name getElementName();

    /** Removes the named attribute and tells whether it was there. */
    boolean removeAttribute(Name name);

    /** Removes a namespace declaration and tells whether it was there. */
    boolean removeNamespaceDeclaration(String prefix);

    /** Returns an iterator over the child nodes. */
    Iterator getChildElements();

    /** Returns an iterator over the child elements with the given name. */
    Iterator getChildElements(Name name);

    /** Sets the encoding style URI of this element. */
    void setEncodingStyle(String encodingStyle) throws SOAPException;

    /** Returns the encoding style URI of this element, or null. */
    String getEncodingStyle();
}
