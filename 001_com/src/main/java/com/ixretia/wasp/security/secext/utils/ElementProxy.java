package com.ixretia.wasp.security.secext.utils;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * An element of the XML security layer: either created (state 0: a new element of the
 * subclass's namespace and local name, with the default prefix of that namespace) or read from
 * an existing element (state 1, checked to have that name). A user object may travel with it.
 * Default prefixes are those of the XML security library, so both write the same ones.
 */
public abstract class ElementProxy {

    /** 0: the element is being created; 1: an existing element is read */
    protected int _state = 0;

    protected Element _constructionElement;

    protected Document _doc;

    protected String _baseURI;

    protected Object _userObject;

    public ElementProxy(Document doc) {
        this(doc, null);
    }

    public ElementProxy(Document doc, Object userObject) {
        _userObject = userObject;
        _doc = doc;
        _state = 0;
        String prefix = getDefaultPrefix(getBaseNamespace());
        String qName = prefix == null || prefix.length() == 0 ? getBaseLocalName() : prefix + ":" + getBaseLocalName();
        _constructionElement = doc.createElementNS(getBaseNamespace(), qName);
    }

    public ElementProxy(Element element, String baseURI) throws XMLSecurityException {
        this(element, baseURI, null);
    }

    public ElementProxy(Element element, String baseURI, Object userObject) throws XMLSecurityException {
        if (element == null) {
            throw new XMLSecurityException("no element given");
        }
        _userObject = userObject;
        _doc = element.getOwnerDocument();
        _constructionElement = element;
        _baseURI = baseURI;
        _state = 1;
        if (!getBaseLocalName().equals(element.getLocalName())
            || !getBaseNamespace().equals(element.getNamespaceURI())) {
            throw new XMLSecurityException("Cannot create a " + getBaseNamespace() + ":" + getBaseLocalName()
                                           + " from a " + element.getNamespaceURI() + ":" + element.getLocalName()
                                           + " element");
        }
    }

    public abstract String getBaseNamespace();

    public abstract String getBaseLocalName();

    public Element getElement() {
        return _constructionElement;
    }

    public Document getDocument() {
        return _doc;
    }

    /**
     * Returns the element and, when line breaks are written, a line break after it.
     */
    public NodeList getElementPlusReturns() {
        final Node[] nodes;
        if (org.apache.xml.security.utils.XMLUtils.ignoreLineBreaks()) {
            nodes = new Node[] {_constructionElement};
        } else {
            nodes = new Node[] {_doc.createTextNode("\n"), _constructionElement, _doc.createTextNode("\n")};
        }
        return new NodeList() {
            public Node item(int index) {
                return index >= 0 && index < nodes.length ? nodes[index] : null;
            }

            public int getLength() {
                return nodes.length;
            }
        };
    }

    /**
     * Appends the Base64 of the bytes as text.
     */
    public void addBase64Text(byte[] bytes) {
        if (bytes != null) {
            Text t = _doc.createTextNode(Base64.encode(bytes));
            _constructionElement.appendChild(t);
        }
    }

    public String getTextFromTextChild() {
        return XMLUtils.getFullTextChildrenFromElement(_constructionElement);
    }

    /**
     * Returns the Base64-decoded text of the element.
     */
    public byte[] getBytesFromTextChild() throws XMLSecurityException {
        return Base64.decode(getTextFromTextChild());
    }

    /**
     * Binds the prefix to the namespace on this element.
     */
    public void setXPathNamespaceContext(String prefix, String uri) throws XMLSecurityException {
        if (prefix == null || prefix.length() == 0) {
            throw new XMLSecurityException("A namespace prefix is needed");
        }
        String ns = prefix.startsWith("xmlns:") ? prefix : "xmlns:" + prefix;
        Object current = _constructionElement.getAttributeNodeNS("http://www.w3.org/2000/xmlns/", ns.substring(6));
        if (current != null && !uri.equals(_constructionElement.getAttributeNS("http://www.w3.org/2000/xmlns/", ns.substring(6)))) {
            throw new XMLSecurityException("The prefix " + ns.substring(6) + " is already bound to another namespace");
        }
        _constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/", ns, uri);
    }

    /**
     * Sets the prefix written for the namespace (several namespaces may share one prefix, e.g.
     * the versions of wsse). The XML Signature and Encryption prefixes are also those the XML
     * security library writes.
     */
    public static void setDefaultPrefix(String namespace, String prefix) throws XMLSecurityException {
        synchronized (prefixes) {
            prefixes.put(namespace, prefix);
        }
        if ("http://www.w3.org/2000/09/xmldsig#".equals(namespace) || "http://www.w3.org/2001/04/xmlenc#".equals(namespace)) {
            try {
                org.apache.xml.security.utils.ElementProxy.setDefaultPrefix(namespace, prefix);
            } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
                throw new XMLSecurityException(e);
            }
        }
    }

    /**
     * Returns the prefix written for the namespace, or null.
     */
    public static String getDefaultPrefix(String namespace) {
        synchronized (prefixes) {
            if (prefixes.containsKey(namespace)) {
                return (String) prefixes.get(namespace);
            }
        }
        return org.apache.xml.security.utils.ElementProxy.getDefaultPrefix(namespace);
    }

    private static final java.util.Map prefixes = new java.util.HashMap();
}
