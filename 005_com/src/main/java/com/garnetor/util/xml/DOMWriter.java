/*
 * Turns a DOM node into XML text, either returned as a string or written to a stream in a named
 * encoding. Each public entry point creates a DOMWriter around one Writer and calls write, which
 * dispatches on the node type. Elements go through writeElement, which resolves element and
 * attribute names against the bindings stack. That stack is the shared state: inheritScope seeds
 * it, each element pushes its declarations and pops them on exit, and lookup searches it innermost
 * first. The level argument carries the indent in spaces, and -1 marks content written inline.
 */
package com.garnetor.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes DOM trees as XML text. Namespace declarations missing from the tree (nodes created with
 * a namespace but no xmlns attribute) are added where the nodes need them. With indenting on,
 * elements that hold only elements are laid out one per line, four spaces per level; elements
 * with text keep their content as it is.
 */
public class DOMWriter {

    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    private final Writer out;

    private final boolean indent;

    /** Bindings in scope as prefix, namespace pairs ("" for the default), innermost last. */
    private final List bindings = new ArrayList();

    private DOMWriter(Writer out, boolean indent) {
        this.out = out;
        this.indent = indent;
    }

    /**
     * Returns the node as text, without indenting; an XML declaration is written for a document
     * unless omitXmlDeclaration is set.
     */
    public static String serialize(Node node, boolean omitXmlDeclaration) {
        return serialize(node, omitXmlDeclaration, false, 0);
    }

    /**
     * Returns the node as text. With indent set, nested elements go on their own lines; the node
     * itself starts at indentLevel spaces, which also prefix every following line.
     */
    public static String serialize(Node node, boolean omitXmlDeclaration, boolean indent, int indentLevel) {
        StringWriter sw = new StringWriter();
        // Only a document node gets the declaration; an element or fragment is written bare even
        // when omitXmlDeclaration is false.
        if (!omitXmlDeclaration && node.getNodeType() == Node.DOCUMENT_NODE) {
            sw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            if (indent) {
                sw.write('\n');
            }
        }
        try {
            new DOMWriter(sw, indent).write(node, indentLevel);
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e.toString());
        }
        return sw.toString();
    }

    /**
     * Writes the node to the stream in the given encoding; a document gets an XML declaration
     * naming that encoding.
     */
    public static void serialize(Node node, OutputStream os, String encoding, boolean indent) throws IOException {
        // An encoding name the platform does not know fails here with an IOException, before
        // anything is written.
        Writer w = new OutputStreamWriter(os, encoding);
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            w.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            if (indent) {
                w.write('\n');
            }
        }
        new DOMWriter(w, indent).write(node, 0);
        // The OutputStreamWriter buffers, so without this flush output could stay unwritten; the
        // stream itself is left open for the caller.
        w.flush();
    }

    /**
     * Returns the children of the element as text, or null for a null element. Namespaces the
     * children use from the element's scope are declared on them.
     */
    public static String serializeContent(Element element, boolean indent) {
        if (element == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        DOMWriter writer = new DOMWriter(sw, indent);
        // This must run before any child is written, so that elementName and attributeName find
        // the prefixes already bound above the children and do not declare them again.
        writer.inheritScope(element);
        try {
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                writer.write(child, 0);
            }
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e.toString());
        }
        return sw.toString();
    }

    /* binds what the element and its ancestors declare, so children do not repeat it */
    private void inheritScope(Element element) {
        List chain = new ArrayList();
        // The walk stops at the first non-element ancestor, normally the document. Inserting at
        // index 0 puts the outermost element first, so inner declarations end up last and win in
        // lookup.
        for (Node n = element; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            chain.add(0, n);
        }
        for (int i = 0; i < chain.size(); i++) {
            NamedNodeMap attrs = ((Element) chain.get(i)).getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Attr a = (Attr) attrs.item(j);
                String name = a.getName();
                if (name.equals("xmlns")) {
                    bindings.add(new String[] {"", a.getValue()});
                } else if (name.startsWith("xmlns:")) {
                    // Six is the length of "xmlns:", so "xmlns:soap" binds the prefix "soap".
                    bindings.add(new String[] {name.substring(6), a.getValue()});
                }
            }
        }
    }

    private void write(Node node, int level) throws IOException {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            boolean first = true;
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
                    continue;
                }
                // Top-level siblings, such as a comment before the root element, are separated by
                // a newline, but nothing is written before the first one.
                if (!first && indent) {
                    out.write('\n');
                }
                write(child, level);
                first = false;
            }
            break;
        case Node.DOCUMENT_FRAGMENT_NODE:
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                write(child, level);
            }
            break;
        case Node.ELEMENT_NODE:
            writeElement((Element) node, level);
            break;
        case Node.TEXT_NODE:
            // Text is escaped in content mode, so quotes, newlines and tabs stay literal.
            out.write(escape(node.getNodeValue(), false));
            break;
        case Node.CDATA_SECTION_NODE:
            out.write("<![CDATA[");
            out.write(node.getNodeValue());
            out.write("]]>");
            break;
        case Node.COMMENT_NODE:
            out.write("<!--");
            out.write(node.getNodeValue());
            out.write("-->");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            out.write("<?");
            out.write(node.getNodeName());
            String data = node.getNodeValue();
            if (data != null && data.length() > 0) {
                out.write(' ');
                out.write(data);
            }
            out.write("?>");
            break;
        case Node.ENTITY_REFERENCE_NODE:
            out.write('&');
            out.write(node.getNodeName());
            out.write(';');
            break;
        // Other node types, such as attributes and entities, produce no output.
        default:
            break;
        }
    }

    private void writeElement(Element el, int level) throws IOException {
        // This marks the stack depth on entry; everything pushed for this element is popped at the
        // end, so siblings never see its declarations.
        int scope = bindings.size();
        StringBuffer attrText = new StringBuffer();
        NamedNodeMap attrs = el.getAttributes();
        // declarations written in the tree come first, so the names below resolve against them
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String name = a.getName();
            if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                // A name of length five is exactly "xmlns", the default namespace.
                String prefix = name.length() == 5 ? "" : name.substring(6);
                bindings.add(new String[] {prefix, a.getValue()});
                attrText.append(' ').append(name).append("=\"").append(escape(a.getValue(), true)).append('"');
            }
        }
        // The element name is resolved only after the element's own declarations are pushed, so a
        // prefix declared on this element counts as bound.
        String qName = elementName(el, attrText);
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String name = a.getName();
            if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                continue;
            }
            // the name is resolved first, as it may add a declaration to attrText
            String attrName = attributeName(a, attrText);
            attrText.append(' ').append(attrName).append("=\"").append(escape(a.getValue(), true)).append('"');
        }
        indentTo(level);
        out.write('<');
        out.write(qName);
        out.write(attrText.toString());
        Node child = el.getFirstChild();
        // An element with no children at all is written self-closing; an empty text child still
        // gives an open and close tag.
        if (child == null) {
            out.write("/>");
        } else {
            out.write('>');
            // Level -1 means an ancestor had mixed content, so nothing below it is laid out.
            // Whitespace-only text, comments and processing instructions keep elementsOnly true.
            boolean elementsOnly = indent && level >= 0;
            for (Node c = child; c != null && elementsOnly; c = c.getNextSibling()) {
                short t = c.getNodeType();
                if (t == Node.TEXT_NODE) {
                    elementsOnly = c.getNodeValue().trim().length() == 0;
                } else if (t == Node.CDATA_SECTION_NODE || t == Node.ENTITY_REFERENCE_NODE) {
                    elementsOnly = false;
                }
            }
            for (Node c = child; c != null; c = c.getNextSibling()) {
                if (elementsOnly) {
                    // Whitespace text is dropped because the layout writes its own newlines and
                    // spaces.
                    if (c.getNodeType() == Node.TEXT_NODE) {
                        continue;
                    }
                    out.write('\n');
                    // Elements indent themselves through indentTo, but comments and processing
                    // instructions do not, so their spaces are written here.
                    if (c.getNodeType() != Node.ELEMENT_NODE) {
                        spaces(level + 4);
                    }
                    write(c, level + 4);
                } else {
                    // With -1, nested elements skip indentTo and keep their children inline too.
                    // For example, <p>a<b>c</b></p> stays on one line.
                    write(c, -1);
                }
            }
            // For example, a root at level 0 with one child <a/> gives "<root>\n
            // <a/>\n</root>".
            if (elementsOnly) {
                out.write('\n');
                spaces(level);
            }
            out.write("</");
            out.write(qName);
            out.write('>');
        }
        while (bindings.size() > scope) {
            bindings.remove(bindings.size() - 1);
        }
    }

    /* an element at level -1 is inside mixed content and is not indented */
    private void indentTo(int level) throws IOException {
        // Level 0 writes no spaces, and -1 is excluded by the same test.
        if (indent && level > 0) {
            spaces(level);
        }
    }

    private void spaces(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            out.write(' ');
        }
    }

    private String elementName(Element el, StringBuffer attrText) {
        String ns = el.getNamespaceURI();
        String local = el.getLocalName();
        // A null local name means the element was created without namespace support, so its name
        // is written as it stands and no declaration is added.
        if (local == null) {
            return el.getNodeName();
        }
        String prefix = el.getPrefix() == null ? "" : el.getPrefix();
        if (ns == null || ns.length() == 0) {
            String def = lookup("");
            // A non-empty default namespace in scope would otherwise capture this element, so
            // xmlns="" is emitted. Binding "" to "" also stops descendants without a namespace
            // from repeating it.
            if (def != null && def.length() > 0) {
                declare("", "", attrText);
            }
            return local;
        }
        // For example, an element in "urn:x" with prefix p and no binding for p gets
        // xmlns:p="urn:x" added to its own start tag.
        if (!ns.equals(lookup(prefix))) {
            declare(prefix, ns, attrText);
        }
        return prefix.length() == 0 ? local : prefix + ":" + local;
    }

    private String attributeName(Attr a, StringBuffer attrText) {
        String ns = a.getNamespaceURI();
        String local = a.getLocalName();
        // Unprefixed attributes without a namespace are in no namespace whatever the default is,
        // so their name needs no declaration.
        if (local == null || ns == null || ns.length() == 0) {
            return a.getName();
        }
        if (XML_NS.equals(ns)) {
            return "xml:" + local;
        }
        String prefix = a.getPrefix();
        // The default namespace never applies to attributes, so a namespaced attribute without a
        // prefix must borrow one or get a generated one. With ns0 bound and ns1 free, the loop
        // picks ns1.
        if (prefix == null || prefix.length() == 0) {
            prefix = findPrefix(ns);
            if (prefix == null) {
                int n = 0;
                do {
                    prefix = "ns" + n++;
                } while (lookup(prefix) != null);
            }
        }
        if (!ns.equals(lookup(prefix))) {
            declare(prefix, ns, attrText);
        }
        return prefix + ":" + local;
    }

    private void declare(String prefix, String ns, StringBuffer attrText) {
        bindings.add(new String[] {prefix, ns});
        attrText.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix);
        attrText.append("=\"").append(escape(ns, true)).append('"');
    }

    private String lookup(String prefix) {
        // The xml prefix is bound by XML itself and is never declared.
        if ("xml".equals(prefix)) {
            return XML_NS;
        }
        for (int i = bindings.size() - 1; i >= 0; i--) {
            String[] b = (String[]) bindings.get(i);
            if (b[0].equals(prefix)) {
                return b[1];
            }
        }
        return null;
    }

    private String findPrefix(String ns) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            String[] b = (String[]) bindings.get(i);
            // The empty prefix cannot serve an attribute. The lookup check rejects a prefix
            // shadowed further in: with p bound to urn:a outside and to urn:b inside, searching
            // for urn:a finds the outer p, but lookup("p") returns urn:b.
            if (b[1].equals(ns) && b[0].length() > 0 && ns.equals(lookup(b[0]))) {
                return b[0];
            }
        }
        return null;
    }

    private static String escape(String s, boolean attribute) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = null;
        // The buffer is only created at the first character that needs replacing, and the text
        // before it is copied in. A string with nothing to replace is returned as it is:
        // escape("a<b", false) starts the buffer with "a" and gives "a&lt;b".
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String rep = null;
            switch (c) {
            case '&':
                rep = "&amp;";
                break;
            case '<':
                rep = "&lt;";
                break;
            case '>':
                rep = "&gt;";
                break;
            case '"':
                rep = attribute ? "&quot;" : null;
                break;
            case '\r':
                // Carriage returns are escaped everywhere because a parser would otherwise turn
                // them into line feeds.
                rep = "&#13;";
                break;
            case '\n':
                // Inside attribute values a parser turns literal newlines and tabs into spaces, so
                // only there are they written as character references.
                rep = attribute ? "&#10;" : null;
                break;
            case '\t':
                rep = attribute ? "&#9;" : null;
                break;
            default:
                break;
            }
            if (rep != null) {
                if (sb == null) {
                    sb = new StringBuffer(s.length() + 16);
                    sb.append(s.substring(0, i));
                }
                sb.append(rep);
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? s : sb.toString();
    }
}
