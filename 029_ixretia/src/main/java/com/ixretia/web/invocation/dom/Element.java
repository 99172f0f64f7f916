package com.ixretia.web.invocation.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Element of the invocation page tree. Attributes keep the order they were added in; an element
 * without children is written as an empty tag, so an empty text child forces a start and end
 * tag.
 */
public class Element {

    /** element name */
    private String name;

    /** attribute names and values, in pairs */
    private List attributes = new ArrayList();

    /** child elements and text nodes */
    private List children = new ArrayList();

    /**
     * Creates an element.
     *
     * @param name element name
     */
    public Element(String name) {
        this.name = name;
    }

    /**
     * Sets an attribute; a second value of the same attribute replaces the first.
     *
     * @param name attribute name
     * @param value attribute value, null is written as empty
     * @return this element
     */
    public Element addAttribute(String name, String value) {
        for (int i = 0; i < attributes.size(); i += 2) {
            if (attributes.get(i).equals(name)) {
                attributes.set(i + 1, value);
                return this;
            }
        }
        attributes.add(name);
        attributes.add(value);
        return this;
    }

    /**
     * Appends a child element.
     *
     * @param child child element
     * @return this element
     */
    public Element add(Element child) {
        children.add(child);
        return this;
    }

    /**
     * Appends a text node.
     *
     * @param child text node
     * @return this element
     */
    public Element add(Text child) {
        children.add(child);
        return this;
    }

    /**
     * Writes the element and its subtree to the buffer.
     *
     * @param buffer output
     */
    void serialize(StringBuffer buffer) {
        buffer.append('<').append(name);
        for (int i = 0; i < attributes.size(); i += 2) {
            buffer.append(' ').append(attributes.get(i)).append("=\"");
            String value = (String) attributes.get(i + 1);
            if (value != null) {
                escape(buffer, value, true);
            }
            buffer.append('"');
        }
        if (children.isEmpty()) {
            buffer.append("/>");
            return;
        }
        buffer.append('>');
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof Element) {
                ((Element) child).serialize(buffer);
            } else {
                ((Text) child).serialize(buffer);
            }
        }
        buffer.append("</").append(name).append('>');
    }

    /**
     * Appends the value with markup characters escaped.
     *
     * @param buffer output
     * @param value value
     * @param attribute true for an attribute value (quotes escaped too)
     */
    static void escape(StringBuffer buffer, String value, boolean attribute) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<' :
                    buffer.append("&lt;");
                    break;
                case '>' :
                    buffer.append("&gt;");
                    break;
                case '&' :
                    buffer.append("&amp;");
                    break;
                case '"' :
                    buffer.append(attribute ? "&quot;" : "\"");
                    break;
                default :
                    buffer.append(c);
            }
        }
    }

    /**
     * Codes the names of the form fields of the invocation page. A field name is the coded name
     * of its parent construct, then one step per construct: its order among its siblings, its
     * index among the occurrences and its qualified name (prefix:localName), so that the message
     * can be rebuilt from the submitted fields.
     */
    public static class Cypher {

        /** separator of the steps of a coded name */
        public static final char STEP = '/';

        /** separator of the fields of one step */
        public static final char FIELD = '.';

        /**
         * Codes one step of a field name.
         *
         * @param structuredName coded name of the parent construct, empty for a part
         * @param prefix namespace prefix of the construct, null when it has none
         * @param localName local name of the construct, null when it has none
         * @param order order of the construct among its siblings
         * @param index index of the occurrence of the construct
         * @return coded name
         */
        public static String code(String structuredName, String prefix, String localName, int order, int index) {
            StringBuffer buffer = new StringBuffer();
            if (structuredName != null && structuredName.length() > 0) {
                buffer.append(structuredName).append(STEP);
            }
            buffer.append(order).append(FIELD).append(index).append(FIELD);
            if (prefix != null && prefix.length() > 0) {
                buffer.append(prefix).append(':');
            }
            if (localName != null) {
                buffer.append(localName);
            }
            return buffer.toString();
        }
    }
}
