package com.ixretia.wasp.security.secext.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM helpers of the XML security layer; the XML security library does the work.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Creates an element of the XML Signature namespace, with the ds prefix in use.
     */
    public static Element createElementInSignatureSpace(Document doc, String elementName) {
        return org.apache.xml.security.utils.XMLUtils.createElementInSignatureSpace(doc, elementName);
    }

    /**
     * Returns the text of the element's text children, joined.
     */
    public static String getFullTextChildrenFromElement(Element element) {
        StringBuffer sb = new StringBuffer();
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE || n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
                sb.append(((org.w3c.dom.Text) n).getData());
            }
        }
        return sb.toString();
    }

    /**
     * Appends a line break to the element (when line breaks are not ignored).
     */
    public static void addReturnToElement(Element element) {
        org.apache.xml.security.utils.XMLUtils.addReturnToElement(element);
    }
}
