/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * A node of the SOAP tree: an element or a text. (This is not a DOM node.)
 */
public interface Node {

    /** Returns the text value of this node (the text of a text node, or of an element's only text child). */
    String getValue();

    /** Makes the given element the parent of this node. */
    void setParentElement(SOAPElement parent) throws SOAPException;

    /** Returns the parent element, or null. */
    SOAPElement getParentElement();

    /** Removes this node from the tree. */
    void detachNode();

    /** Tells the implementation that this node is no longer used, so it may be reused. */
    void recycleNode();
}
