package com.garnetor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.transport.client.Endpoint;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers for DOM elements: child lookup, attributes, qualified names, namespace
 * declarations and loading of documents.
 */
public class ElementHelper {

    private ElementHelper() {
    }

    /**
     * A parsed document together with the endpoint it was finally read from, after redirects.
     */
    public static class LoadedDocument {
        private Document doc;
        private Endpoint realEndpoint;

        LoadedDocument(Document doc, Endpoint realEndpoint) {
            this.doc = doc;
            this.realEndpoint = realEndpoint;
        }

        /**
         * Returns the parsed document.
         */
        public Document getDoc() {
            return doc;
        }

        /**
         * Returns the endpoint the document was read from.
         */
        public Endpoint getRealEndpoint() {
            return realEndpoint;
        }
    }

    /**
     * Returns the local name of a namespace aware element, else its tag name.
     */
    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /**
     * Tells whether the element has the given local name and namespace; a null namespace matches
     * any namespace.
     */
    private static boolean matches(Element e, String namespaceURI, String name) {
        if (!name.equals(localName(e))) {
            return false;
        }
        if (namespaceURI == null) {
            return true;
        }
        return namespaceURI.equals(e.getNamespaceURI());
    }

    /**
     * Returns the first child element with the given namespace and local name, or null. A null
     * namespace matches any namespace.
     */
    public static Element getChildElementByTagName(Element parent, String namespaceURI, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && matches((Element) n, namespaceURI, name)) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Returns the first child element with the given local name in any namespace, or null.
     */
    public static Element getChildElementByTagName(Element parent, String name) {
        return getChildElementByTagName(parent, null, name);
    }

    /**
     * Returns all child elements with the given namespace and local name, in document order. A
     * null namespace matches any namespace.
     */
    public static Element[] getChildrenElementsByTagName(Element parent, String namespaceURI, String name) {
        ArrayList list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && matches((Element) n, namespaceURI, name)) {
                list.add(n);
            }
        }
        return (Element[]) list.toArray(new Element[list.size()]);
    }

    /**
     * Returns all child elements with the given local name in any namespace.
     */
    public static Element[] getChildrenElementsByTagName(Element parent, String name) {
        return getChildrenElementsByTagName(parent, null, name);
    }

    /**
     * Returns the value of the attribute, or null when the element has no such attribute.
     */
    public static String getAttribute(Element e, String name) {
        Attr a = e.getAttributeNode(name);
        return a == null ? null : a.getValue();
    }

    /**
     * Returns the value of the attribute with the given namespace (null for none) and local name,
     * or null when the element has no such attribute.
     */
    public static String getAttributeNS(Element e, String namespaceURI, String localName) {
        Attr a = e.getAttributeNodeNS(namespaceURI, localName);
        if (a == null && namespaceURI == null) {
            a = e.getAttributeNode(localName);
        }
        return a == null ? null : a.getValue();
    }

    /**
     * Returns the qualified name of the element.
     */
    public static QName getTagName(Element e) {
        String ns = e.getNamespaceURI();
        return new QName(ns == null ? "" : ns, localName(e));
    }

    /**
     * Returns the namespace bound to the prefix ("" for the default namespace) in the scope of
     * the node, or null when it is not bound.
     */
    private static String getNamespaceURI(Node node, String prefix) {
        if ("xml".equals(prefix)) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        String attrName = prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
        for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            Attr a = ((Element) n).getAttributeNode(attrName);
            if (a != null) {
                return a.getValue();
            }
        }
        return null;
    }

    /**
     * Resolves a "prefix:local" value against the namespace declarations in scope of the element.
     * A value without prefix takes the default namespace, if any.
     *
     * @exception IllegalArgumentException the prefix is not declared
     */
    public static QName getQName(Element context, String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? "" : value.substring(0, colon);
        String local = value.substring(colon + 1);
        String ns = getNamespaceURI(context, prefix);
        if (ns == null) {
            if (prefix.length() > 0) {
                throw new IllegalArgumentException("Undeclared namespace prefix '" + prefix + "' in " + value);
            }
            ns = "";
        }
        return new QName(ns, local, prefix);
    }

    /**
     * Declares the name's namespace on the element and returns the "prefix:local" text that
     * getQName reads back; a name without namespace is its local part.
     */
    public static String toQNameText(Element element, QName qname) {
        String ns = qname.getNamespaceURI();
        if (ns == null || ns.length() == 0) {
            return qname.getLocalPart();
        }
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:ns", ns);
        return "ns:" + qname.getLocalPart();
    }

    /**
     * Puts the name into the chameleon namespace when it has no namespace and a chameleon
     * namespace is given; otherwise returns it unchanged.
     */
    public static QName chameleonQName(QName name, String chameleonNamespace) {
        if (name == null || chameleonNamespace == null) {
            return name;
        }
        String ns = name.getNamespaceURI();
        if (ns != null && ns.length() > 0) {
            return name;
        }
        return new QName(chameleonNamespace, name.getLocalPart(), name.getPrefix());
    }

    /**
     * Adds the namespace declarations of the element itself to the prefix to namespace map, which
     * is created when null, and returns the map. The default namespace has the prefix "".
     */
    public static Map getDeclaredNamespaces(Element e, Map prefixToNamespace) {
        if (prefixToNamespace == null) {
            prefixToNamespace = new HashMap();
        }
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String name = a.getName();
            if (name.equals("xmlns")) {
                prefixToNamespace.put("", a.getValue());
            } else if (name.startsWith("xmlns:")) {
                prefixToNamespace.put(name.substring(6), a.getValue());
            }
        }
        return prefixToNamespace;
    }

    /**
     * Adds all namespace declarations in scope of the element to the map, which is created when
     * null, and returns the map. A declaration nearer the element wins, and entries already in
     * the map are kept.
     */
    public static Map getAllNamespaces(Element e, Map prefixToNamespace) {
        if (prefixToNamespace == null) {
            prefixToNamespace = new HashMap();
        }
        for (Node n = e; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            Map declared = getDeclaredNamespaces((Element) n, null);
            for (Iterator i = declared.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (!prefixToNamespace.containsKey(entry.getKey())) {
                    prefixToNamespace.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return prefixToNamespace;
    }

    /**
     * Returns the targetNamespace attribute of the element, or defaultValue when it has none.
     */
    public static String getTargetNamespace(Element e, String defaultValue) {
        String tns = getAttribute(e, "targetNamespace");
        return tns == null ? defaultValue : tns;
    }

    /**
     * Returns a path such as "/schema/complexType[@name='A']/attribute" that locates the element
     * in its document, for error messages.
     */
    public static String getFullPath(Element e) {
        StringBuffer sb = new StringBuffer();
        for (Node n = e; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            StringBuffer step = new StringBuffer("/").append(localName(n));
            String name = getAttribute((Element) n, "name");
            if (name != null) {
                step.append("[@name='").append(name).append("']");
            }
            sb.insert(0, step.toString());
        }
        return sb.toString();
    }

    /**
     * Returns a deep copy of the element that belongs to the same document.
     */
    public static Element cloneNode(Element e) {
        return (Element) e.cloneNode(true);
    }

    /**
     * Reads and parses (namespace aware) the document at the endpoint.
     */
    public static Document loadDocument(Endpoint endpoint) throws IOException, SAXException, ParserConfigurationException {
        return loadDocumentPossibleRedirect(endpoint, null).getDoc();
    }

    /**
     * Reads and parses (namespace aware) the document at the endpoint, following redirects. The
     * String entries of transportProperties are sent as request properties; it may be null.
     */
    public static LoadedDocument loadDocumentPossibleRedirect(Endpoint endpoint, Map transportProperties)
        throws IOException, SAXException, ParserConfigurationException {
        URLConnection connection = new URL(endpoint.toExternalForm()).openConnection();
        if (transportProperties != null) {
            for (Iterator i = transportProperties.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                    connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        InputStream in = connection.getInputStream();
        try {
            String real = connection.getURL().toExternalForm();
            InputSource source = new InputSource(in);
            source.setSystemId(real);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(source);
            Endpoint realEndpoint = real.equals(endpoint.toExternalForm()) ? endpoint : new Endpoint(real);
            return new LoadedDocument(doc, realEndpoint);
        } finally {
            in.close();
        }
    }
}
