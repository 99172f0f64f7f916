package com.garnetor.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.garnetor.xml.TokenWriter;

/**
 * A TokenWriter that writes XML text to a Writer. A start tag is kept open until content, a child
 * or the end of the element follows, so attributes and namespace declarations can still be added
 * after enter(). Element and attribute namespaces that have no prefix in scope get a generated
 * one (ns0, ns1 ...). Content and attribute values are escaped.
 */
public class XmlWriter implements TokenWriter {

    private Writer out;

    /** Declared bindings as prefix, namespace pairs, innermost last. */
    private final ArrayList bindings = new ArrayList();

    /** For each open element, the size of bindings when it was entered. */
    private int[] scopeStart = new int[16];

    /** Qualified names of the open elements; filled when the start tag is written. */
    private String[] names = new String[16];

    private String[] namespaces = new String[16];

    private String[] localNames = new String[16];

    private int depth;

    /** Tells that the start tag of the innermost element is not written yet. */
    private boolean startPending;

    /** Attributes and declarations of the pending start tag, as written text. */
    private final StringBuffer pendingAttributes = new StringBuffer();

    private int nextPrefix;

    private boolean singleRoot = true;

    private boolean rootClosed;

    /**
     * Creates a writer with no output; setOutput must be called before use.
     */
    public XmlWriter() {
    }

    /**
     * Creates a writer to the given output, writing the XML declaration first when asked.
     */
    public XmlWriter(Writer out, boolean generateXmlHeader) throws IOException {
        setOutput(out, generateXmlHeader, true);
    }

    /**
     * Resets the writer and directs it to the given output, without an XML declaration.
     */
    public void setOutput(Writer out) throws IOException {
        setOutput(out, false, true);
    }

    /**
     * Resets the writer and directs it to the given output. The declaration is written when
     * generateXmlHeader is set; with singleRoot off, more than one top-level element may be
     * written.
     */
    public void setOutput(Writer out, boolean generateXmlHeader, boolean singleRoot) throws IOException {
        this.out = out;
        this.singleRoot = singleRoot;
        bindings.clear();
        depth = 0;
        startPending = false;
        pendingAttributes.setLength(0);
        nextPrefix = 0;
        rootClosed = false;
        if (generateXmlHeader) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }
    }

    /**
     * Registers a binding that is already in effect in the output (written by other means), so
     * that it is used without being declared again.
     */
    public void addKnownPrefixForNamespace(String prefix, String namespace) {
        bindings.add(new String[] {prefix == null ? "" : prefix, namespace});
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void enter(String namespace, String name) throws IOException, IllegalStateException {
        if (rootClosed && singleRoot) {
            throw new IllegalStateException("Root element already closed");
        }
        closeStartTag();
        depth++;
        if (depth == scopeStart.length) {
            scopeStart = grow(scopeStart);
            names = grow(names);
            namespaces = grow(namespaces);
            localNames = grow(localNames);
        }
        scopeStart[depth] = bindings.size();
        namespaces[depth] = namespace;
        localNames[depth] = name;
        startPending = true;
        pendingAttributes.setLength(0);
    }

    public void writeAttribute(String namespace, String name, String value)
        throws IOException, IllegalStateException {
        if (!startPending) {
            throw new IllegalStateException("Attribute '" + name + "' written outside a start tag");
        }
        // the prefix is found first, since declaring it appends to the pending attributes
        String prefix = null;
        if (namespace != null && namespace.length() > 0) {
            prefix = getAttributePrefix(namespace);
        }
        pendingAttributes.append(' ');
        if (prefix != null) {
            pendingAttributes.append(prefix).append(':');
        }
        pendingAttributes.append(name).append("=\"");
        escape(value, true, pendingAttributes);
        pendingAttributes.append('"');
    }

    public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException {
        if (!startPending) {
            throw new IllegalStateException("Attribute 'xml:" + name + "' written outside a start tag");
        }
        pendingAttributes.append(" xml:").append(name).append("=\"");
        escape(value, true, pendingAttributes);
        pendingAttributes.append('"');
    }

    public void writeContent(String content) throws IOException, IllegalStateException {
        closeStartTag();
        if (content == null) {
            return;
        }
        StringBuffer sb = new StringBuffer(content.length() + 16);
        escape(content, false, sb);
        out.write(sb.toString());
    }

    public void leave() throws IOException, IllegalStateException {
        if (depth == 0) {
            throw new IllegalStateException("No element to leave");
        }
        if (startPending) {
            writeStartTag();
            out.write("/>");
            startPending = false;
        } else {
            out.write("</");
            out.write(names[depth]);
            out.write('>');
        }
        while (bindings.size() > scopeStart[depth]) {
            bindings.remove(bindings.size() - 1);
        }
        depth--;
        if (depth == 0) {
            rootClosed = true;
        }
    }

    /**
     * Returns the prefix bound to the namespace ("" for the default namespace), declaring a new
     * prefix on the open start tag when none is in scope.
     */
    public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException {
        if (namespace == null || namespace.length() == 0) {
            return "";
        }
        String prefix = findPrefix(namespace, true);
        if (prefix != null) {
            return prefix;
        }
        prefix = newPrefix();
        setPrefixForNamespace(prefix, namespace);
        return prefix;
    }

    /**
     * Declares the binding on the open start tag; an empty or null prefix sets the default
     * namespace.
     */
    public void setPrefixForNamespace(String prefix, String namespace) throws IOException, IllegalStateException {
        if (!startPending) {
            throw new IllegalStateException("Namespace declared outside a start tag");
        }
        if (prefix == null) {
            prefix = "";
        }
        if (namespace == null) {
            namespace = "";
        }
        if (prefix.length() > 0 && namespace.length() == 0) {
            throw new IllegalStateException("Prefix '" + prefix + "' cannot be bound to no namespace");
        }
        if (namespace.equals(findNamespace(prefix))) {
            return;
        }
        bindings.add(new String[] {prefix, namespace});
        if (prefix.length() == 0) {
            pendingAttributes.append(" xmlns=\"");
        } else {
            pendingAttributes.append(" xmlns:").append(prefix).append("=\"");
        }
        escape(namespace, true, pendingAttributes);
        pendingAttributes.append('"');
    }

    private void closeStartTag() throws IOException {
        if (startPending) {
            writeStartTag();
            out.write('>');
            startPending = false;
        }
    }

    private void writeStartTag() throws IOException {
        String namespace = namespaces[depth];
        String local = localNames[depth];
        String qName;
        if (namespace == null || namespace.length() == 0) {
            // an element in no namespace must not inherit a default namespace
            String def = findNamespace("");
            if (def != null && def.length() > 0) {
                setPrefixForNamespace("", "");
            }
            qName = local;
        } else {
            String prefix = findPrefix(namespace, false);
            if (prefix == null) {
                prefix = findNamespace("") == null ? "" : newPrefix();
                setPrefixForNamespace(prefix, namespace);
            }
            qName = prefix.length() == 0 ? local : prefix + ":" + local;
        }
        names[depth] = qName;
        out.write('<');
        out.write(qName);
        out.write(pendingAttributes.toString());
        pendingAttributes.setLength(0);
    }

    private String getAttributePrefix(String namespace) throws IOException {
        if ("http://www.w3.org/XML/1998/namespace".equals(namespace)) {
            return "xml";
        }
        String prefix = findPrefix(namespace, true);
        if (prefix == null) {
            prefix = newPrefix();
            setPrefixForNamespace(prefix, namespace);
        }
        return prefix;
    }

    /* the innermost prefix bound to the namespace and not hidden by a later binding */
    private String findPrefix(String namespace, boolean nonEmpty) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            String[] b = (String[]) bindings.get(i);
            if (b[1].equals(namespace) && !(nonEmpty && b[0].length() == 0)
                && namespace.equals(findNamespace(b[0]))) {
                return b[0];
            }
        }
        return null;
    }

    private String findNamespace(String prefix) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            String[] b = (String[]) bindings.get(i);
            if (b[0].equals(prefix)) {
                return b[1];
            }
        }
        return null;
    }

    private String newPrefix() {
        String prefix;
        do {
            prefix = "ns" + nextPrefix++;
        } while (findNamespace(prefix) != null);
        return prefix;
    }

    private static void escape(String s, boolean attribute, StringBuffer sb) {
        if (s == null) {
            return;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(attribute ? "&quot;" : "\"");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            case '\n':
                sb.append(attribute ? "&#10;" : "\n");
                break;
            case '\t':
                sb.append(attribute ? "&#9;" : "\t");
                break;
            default:
                sb.append(c);
            }
        }
    }

    private static int[] grow(int[] a) {
        int[] n = new int[a.length * 2];
        System.arraycopy(a, 0, n, 0, a.length);
        return n;
    }

    private static String[] grow(String[] a) {
        String[] n = new String[a.length * 2];
        System.arraycopy(a, 0, n, 0, a.length);
        return n;
    }
}
