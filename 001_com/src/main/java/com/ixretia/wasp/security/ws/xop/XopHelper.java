/*
 * Shared constants and DOM helpers for the XOP include element: recognizing the XOP content type,
 * reading and writing the cid: reference, and iterating over include elements.
 */
package com.ixretia.wasp.security.ws.xop;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public final class XopHelper {
	
    static final String XOP_NS = "http://www.w3.org/2004/08/xop/include";
	
    static final String XOP_NS_PREFIX_DECL = "xmlns:xop";

    static final String XOP_INCLUDE_LOCAL = "Include";

    static final String XOP_INCLUDE_QUALIFIED = "xop:Include";

    static final String HREF_ATTRIBUTE = "href";
    
    private static final String XOP_CONTENT_TYPE = "application/xop+xml";
    
    private static final String CID_SCHEME = "cid:";
    
	private XopHelper() {
	}
	
    /**
     * A prefix match, so a type with parameters after the media type still counts; null gives
     * false.
     */
    public static boolean isXopContentType(String contentType) {
        return    (contentType != null) 
               && contentType.startsWith(XOP_CONTENT_TYPE);
    }
	
    static String getReferencedId(Element el) {
        // The DOM returns an empty string for a missing attribute, so an absent and an empty href
        // both throw.
        String href = el.getAttributeNS(null, HREF_ATTRIBUTE);
        if (href.length() == 0) {
            throw new IllegalArgumentException(
                "xop:Include must have a valid href attribute");
        }
        // Strips only a leading "cid:"; for example "cid:part1" yields "part1", while an href
        // without the scheme is returned unchanged.
        if (href.startsWith(CID_SCHEME)) {
            href = href.substring(CID_SCHEME.length());
        }
        return href;
    }

    static NodeIterator getXopIncludeIterator(Document xopInfoset) {
        if( !(xopInfoset instanceof DocumentTraversal)) {
			throw new IllegalArgumentException(
			  "The DOM implementation used does not support DocumentTraversal interface.");
        }
		
        DocumentTraversal traversal = (DocumentTraversal) xopInfoset;
		
        // The iterator walks the whole document in order and returns only the elements the
        // XOP_INCLUDE filter accepts, with entity references expanded.
        NodeIterator xopIncludeIter = traversal.createNodeIterator(
          xopInfoset, NodeFilter.SHOW_ELEMENT, ElementNameNodeFilter.XOP_INCLUDE, true);
        
        return xopIncludeIter;
	  }

    static Element createXopInclude(Document doc, String hrefValue) {
        Element include;
        include = doc.createElementNS(XOP_NS, XOP_INCLUDE_QUALIFIED);
        // Declares the xop prefix on the element itself, so the prefix stays bound wherever the
        // element is inserted.
        include.setAttributeNS("http://www.w3.org/2000/xmlns/", 
          XOP_NS_PREFIX_DECL, XOP_NS);
        include.setAttributeNS(null, HREF_ATTRIBUTE, CID_SCHEME+hrefValue);
        return include;
      }
        
	
}
