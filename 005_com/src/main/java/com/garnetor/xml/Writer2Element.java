package com.garnetor.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.garnetor.xml.TokenWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A TokenWriter that builds DOM elements owned by a given document. The top-level elements
 * written are not attached to the document; getRootElements returns them in order.
 */
public class Writer2Element implements TokenWriter {

    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    private final Document document;

    private final List roots = new ArrayList();

    private final Stack elements = new Stack();

    /** Prefix to namespace bindings for each open element, innermost last. */
    private final Stack scopes = new Stack();

    /**
     * For each open element, the prefix generated for its name, or "" when its prefix was not
     * generated; a later declaration for its namespace replaces a generated prefix.
     */
    private final Stack generatedPrefixes = new Stack();

    private int nextPrefix;

    /**
     * Creates a writer building nodes owned by the given document.
     */
    public Writer2Element(Document document) {
        this.document = document;
    }

    /**
     * Returns the top-level elements written, in order.
     */
    public List getRootElements() {
        return roots;
    }

    public void flush() {
    }

    public void enter(String namespace, String name) {
        if (namespace != null && namespace.length() == 0) {
            namespace = null;
        }
        Map scope = scopes.isEmpty() ? new HashMap() : new HashMap((Map) scopes.peek());
        String prefix = null;
        boolean declare = false;
        if (namespace != null) {
            prefix = findPrefix(scope, namespace);
            if (prefix == null) {
                prefix = "ns" + nextPrefix++;
                scope.put(prefix, namespace);
                declare = true;
            }
        }
        Element el = document.createElementNS(namespace,
            prefix == null || prefix.length() == 0 ? name : prefix + ":" + name);
        if (declare) {
            el.setAttributeNS(XMLNS_NS, "xmlns:" + prefix, namespace);
        }
        if (elements.isEmpty()) {
            roots.add(el);
        } else {
            ((Element) elements.peek()).appendChild(el);
        }
        elements.push(el);
        scopes.push(scope);
        generatedPrefixes.push(declare ? prefix : "");
    }

    public void writeAttribute(String namespace, String name, String value) {
        Element el = current();
        if (namespace == null || namespace.length() == 0) {
            el.setAttributeNS(null, name, value);
        } else {
            String prefix = getPrefixForNamespace(namespace);
            el.setAttributeNS(namespace, prefix + ":" + name, value);
        }
    }

    public void writeXmlAttribute(String name, String value) {
        current().setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:" + name, value);
    }

    public void writeContent(String content) {
        if (content != null) {
            current().appendChild(document.createTextNode(content));
        }
    }

    public void leave() {
        if (elements.isEmpty()) {
            throw new IllegalStateException("No element to leave");
        }
        elements.pop();
        scopes.pop();
        generatedPrefixes.pop();
    }

    /**
     * Returns a non-empty prefix bound to the namespace, declaring one on the current element when
     * none is in scope.
     */
    public String getPrefixForNamespace(String namespace) {
        if (namespace == null || namespace.length() == 0) {
            return "";
        }
        Map scope = (Map) scopes.peek();
        String prefix = findPrefix(scope, namespace);
        if (prefix == null || prefix.length() == 0) {
            prefix = "ns" + nextPrefix++;
            setPrefixForNamespace(prefix, namespace);
        }
        return prefix;
    }

    /**
     * Declares the binding on the current element; an empty or null prefix sets the default
     * namespace.
     */
    public void setPrefixForNamespace(String prefix, String namespace) {
        Element el = current();
        Map scope = (Map) scopes.peek();
        if (prefix == null) {
            prefix = "";
        }
        String generated = (String) generatedPrefixes.peek();
        if (generated.length() > 0 && generated.equals(prefix)
            && (namespace == null || !namespace.equals(el.getNamespaceURI()))) {
            // the element and its attributes move to another generated prefix
            String moved = "ns" + nextPrefix++;
            while (scope.containsKey(moved)) {
                moved = "ns" + nextPrefix++;
            }
            el = renamePrefix(el, generated, moved);
            el.removeAttributeNS(XMLNS_NS, generated);
            el.setAttributeNS(XMLNS_NS, "xmlns:" + moved, el.getNamespaceURI());
            scope.put(moved, el.getNamespaceURI());
            generated = moved;
            generatedPrefixes.pop();
            generatedPrefixes.push(moved);
        }
        scope.put(prefix, namespace);
        el.setAttributeNS(XMLNS_NS, prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, namespace);
        if (generated.length() > 0 && namespace != null && namespace.equals(el.getNamespaceURI())
            && !generated.equals(prefix) && !usesPrefix(el, generated)) {
            // the element takes the declared prefix instead of the generated one
            el.removeAttributeNS(XMLNS_NS, generated);
            scope.remove(generated);
            String local = el.getLocalName();
            replaceCurrent(el, (Element) document.renameNode(el, namespace,
                prefix.length() == 0 ? local : prefix + ":" + local));
            generatedPrefixes.pop();
            generatedPrefixes.push("");
        }
    }

    /* renames the current element and its attributes (declarations aside) from one prefix to another */
    private Element renamePrefix(Element el, String from, String to) {
        List attrs = new ArrayList();
        org.w3c.dom.NamedNodeMap map = el.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            org.w3c.dom.Node a = map.item(i);
            if (from.equals(a.getPrefix()) && !XMLNS_NS.equals(a.getNamespaceURI())) {
                attrs.add(a);
            }
        }
        for (int i = 0; i < attrs.size(); i++) {
            org.w3c.dom.Node a = (org.w3c.dom.Node) attrs.get(i);
            document.renameNode(a, a.getNamespaceURI(), to + ":" + a.getLocalName());
        }
        return replaceCurrent(el, (Element) document.renameNode(el, el.getNamespaceURI(),
            to + ":" + el.getLocalName()));
    }

    /* puts the renamed node in place of the current element on the stack and among the roots */
    private Element replaceCurrent(Element el, Element renamed) {
        if (renamed != el) {
            elements.pop();
            elements.push(renamed);
            int i = roots.indexOf(el);
            if (i >= 0) {
                roots.set(i, renamed);
            }
        }
        return renamed;
    }

    /* tells whether an attribute of the element (declarations aside) has the prefix */
    private static boolean usesPrefix(Element el, String prefix) {
        org.w3c.dom.NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            org.w3c.dom.Node a = attrs.item(i);
            if (prefix.equals(a.getPrefix()) && !XMLNS_NS.equals(a.getNamespaceURI())) {
                return true;
            }
        }
        return false;
    }

    private Element current() {
        if (elements.isEmpty()) {
            throw new IllegalStateException("Not in element");
        }
        return (Element) elements.peek();
    }

    private static String findPrefix(Map scope, String namespace) {
        java.util.Iterator i = scope.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            if (namespace.equals(e.getValue()) && ((String) e.getKey()).length() > 0) {
                return (String) e.getKey();
            }
        }
        return null;
    }
}
