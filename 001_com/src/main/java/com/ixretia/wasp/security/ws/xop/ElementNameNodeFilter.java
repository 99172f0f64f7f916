/*
 * Filters a DOM traversal down to elements with one namespace and local name; the two shared
 * instances match xop:Include and xenc:CipherValue.
 */
package com.ixretia.wasp.security.ws.xop;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class ElementNameNodeFilter 
  implements NodeFilter {
  
  public static final NodeFilter XOP_INCLUDE;
  
  static {
    XOP_INCLUDE = new ElementNameNodeFilter(XopHelper.XOP_NS, XopHelper.XOP_INCLUDE_LOCAL);
  }
  
  private static final String XMLENC_NS = "http://www.w3.org/2001/04/xmlenc#";
  
  private static final String CIPHER_VALUE = "CipherValue";
  
  public static final NodeFilter XENC_CIPHER_VALUE;
  
  static {
    XENC_CIPHER_VALUE = new ElementNameNodeFilter(XMLENC_NS, CIPHER_VALUE);
  }
  
  private String localName;
  private String namespace;
  
  
  public ElementNameNodeFilter(String namespace, String localName) {
    this.localName = localName;
    this.namespace = namespace;
  }
  
  /**
   * Document and fragment nodes are skipped and any other non-element is rejected; in a
   * NodeIterator both results only hide the node itself, while in a TreeWalker rejecting also
   * hides its subtree.
   */
  public short acceptNode(Node n) {
    switch (n.getNodeType()) {
      case Node.DOCUMENT_NODE:
      case Node.DOCUMENT_FRAGMENT_NODE:
        return NodeFilter.FILTER_SKIP;
      case Node.ELEMENT_NODE:
        return acceptElement((Element) n);
      default:
        return NodeFilter.FILTER_REJECT;
    }
  }
  
  /**
   * Both the local name and the namespace must match; an element created without namespace support
   * has a null local name and never matches.
   */
  private short acceptElement(Element el) {
    if (localName.equals(el.getLocalName())
        && namespace.equals(el.getNamespaceURI())) {
      return NodeFilter.FILTER_ACCEPT;
    }
    return NodeFilter.FILTER_SKIP;
  }
}
