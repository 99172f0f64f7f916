package com.ixretia.wasp.errors;

import com.garnetor.xml.LocationAwareXMLFilter;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helps to generate error messages and line - column numbers.
 */
public class ErrorMsgHelper {


    /**
     * Produces message about SAX exception. If it is SAX parse exception,
     * the location is included in the message.
     *
     * @param e particular SAX exception, maybe SAX parse exception
     *
     * @return printable message about exception parameter.
     */

    public static String printSaxException(SAXException e) {


        // Only parse exceptions carry a line and column; any other SAX exception gets its message
        // alone.
        if (e instanceof SAXParseException) {
            SAXParseException pe = (SAXParseException) e;
            return "Parse error " + formatLocation(pe.getLineNumber(), pe.getColumnNumber()) + ": " + e.getMessage();
        } else {
            return "Parse error: " + e.getMessage();
        }

    }

    /**
     * Prepares log message using @line and @column numbers
     *
     * @param line   line number
     * @param column column number
     *
     * @return formated message with locations
     */
    public static String formatLocation(int line, int column) {
        return "at line " + line + ", column " + column;
    }

    /**
     * Gets element location information.
     *
     * @param node      element to find its location
     * @param locations mapping between element and its location
     * @return string representation of element location
     */

    public static String getNodeLocation(Node node, Map locations) {
        if (node == null || locations == null)
            return "";

        // The key must be built from the same namespace, local name and node name triple the
        // filter used when recording locations, or the lookup misses.
        Object key = LocationAwareXMLFilter.getKey(node.getNamespaceURI(), node.getLocalName(), node.getNodeName());

        List nodeLocations = (List) locations.get(key);
        if (nodeLocations == null)
            return "";

        Locator locator;
        // A single recorded location belongs to the only element with this key, so no tree walk is
        // needed.
        if (nodeLocations.size() == 1) {
            locator = (Locator) nodeLocations.get(0);
            if (locator != null)
                return formatLocation(locator.getLineNumber(), locator.getColumnNumber());
            else
                return "";
        }

        // compute index of the element in the document.
        Document document = node.getOwnerDocument();
        Element root = document.getDocumentElement();

        // Starts at -1 so the first matching element in document order becomes index 0, the
        // position of its locator in nodeLocations.
        IndexHolder indexHolder = new IndexHolder(-1);

        // A node not reachable from the root element yields an empty string.
        if (!findElement(root, node, key, indexHolder))
            return "";

        // return locator for the element
        locator = (Locator) nodeLocations.get(indexHolder.index);
        if (locator != null)
            return formatLocation(locator.getLineNumber(), locator.getColumnNumber());
        else
            return "";

    }

    /**
     * Depth-first walk in document order that counts every element with an equal key, up to and
     * including node. It returns true once node is reached, leaving node's ordinal among same-key
     * elements in indexHolder.
     */
    private static boolean findElement(Element element, Node node, Object key, IndexHolder indexHolder) {
        Object elementKey = LocationAwareXMLFilter.getKey(element.getNamespaceURI(), element.getLocalName(), element.getNodeName());
        if (elementKey.equals(key)) {
            ++indexHolder.index;

            if (node == element)
                return true;
        }

        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (findElement((Element) child, node, key, indexHolder)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mutable counter shared by all recursive findElement calls.
     */
    private static class IndexHolder {
        public int index;

        public IndexHolder(int index) {
            this.index = index;
        }
    }
}
