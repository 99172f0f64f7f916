package com.ixretia.wasp.security.ws.impl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Finds the element of a message by its id: a wsu:Id (of any wsu namespace), or an Id or ID
 * attribute without namespace.
 */
public class WSIdResolver {

    private WSIdResolver() {
    }

    /**
     * Returns the first element whose id is the given one, or null.
     */
    public static Element getElementById(Document doc, String id) {
        if (doc == null || id == null) {
            return null;
        }
        return find(doc.getDocumentElement(), id);
    }

    private static Element find(Element e, String id) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String name = a.getLocalName() != null ? a.getLocalName() : a.getName();
            if (("Id".equals(name) || "ID".equals(name)) && id.equals(a.getValue())) {
                return e;
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                Element found = find((Element) c, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
