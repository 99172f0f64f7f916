/*
 * Turns a nested sequence of token-writer calls into real SOAP elements under a root. The field
 * current is the element being filled: enter moves it down to a new child and leave moves it back
 * to that child's parent, so enter and leave calls must pair up. Every SOAPException from the
 * element API is rethrown as an IOException that keeps it as the cause. MessageImpl and FaultImpl
 * use this class to fill headers, bodies and fault details from tokenizers.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.NameImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;

import java.io.IOException;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.xml.TokenWriter;

/**
 * A token writer that builds child elements of a SOAP element: each entered element becomes a
 * child of the current one. With a position, the outermost elements written are inserted there
 * among the root's children instead of appended.
 */
class ElementTokenWriter implements TokenWriter {

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    private final SOAPElementImpl root;
    private SOAPElementImpl current;
    /**
     * Index where the next outermost element goes among the root's children. It advances after
     * each insertion, so top-level elements keep their order; -1 means append.
     */
    private int position;

    /**
     * Writes children appended to the root.
     */
    ElementTokenWriter(SOAPElement root) {
        this(root, -1);
    }

    /**
     * Writes children inserted at the position among the root's children (-1 appends).
     */
    ElementTokenWriter(SOAPElement root, int position) {
        this.root = (SOAPElementImpl) root;
        this.current = this.root;
        this.position = position;
    }

    public void flush() throws IOException {
    }

    public void enter(String namespace, String name) throws IOException {
        NameImpl childName = elementName(namespace, name);
        try {
            // Only elements entered directly under the root use the position; deeper ones always
            // append to their parent. For example, with position 2, entering A, leaving it, then
            // entering B puts A at index 2 and B at index 3.
            if (current == root && position >= 0) {
                current = (SOAPElementImpl) root.addChildElement(position++, childName);
            } else {
                current = (SOAPElementImpl) current.addChildElement(childName);
            }
        } catch (SOAPException e) {
            throw ioException(e);
        }
    }

    public void writeAttribute(String namespace, String name, String value) throws IOException {
        checkInElement();
        NameImpl attrName;
        // Unqualified attributes get an empty prefix and namespace. Qualified ones use the prefix
        // the current element resolves for the namespace.
        if (namespace == null || namespace.length() == 0) {
            attrName = new NameImpl(name, "", "");
        } else {
            attrName = new NameImpl(name, current.getPrefixForNamespace(namespace), namespace);
        }
        try {
            current.addAttribute(attrName, value);
        } catch (SOAPException e) {
            throw ioException(e);
        }
    }

    public void writeXmlAttribute(String name, String value) throws IOException {
        checkInElement();
        try {
            current.addAttribute(new NameImpl(name, "xml", XML_NS), value);
        } catch (SOAPException e) {
            throw ioException(e);
        }
    }

    /**
     * Unlike the attribute methods and leave, this does not require an entered element, so text
     * can be added to the root itself.
     */
    public void writeContent(String content) throws IOException {
        try {
            current.addTextNode(content);
        } catch (SOAPException e) {
            throw ioException(e);
        }
    }

    public void leave() throws IOException {
        checkInElement();
        // Leaving the outermost element brings current back to the root. After that, attributes
        // and leave are refused until another element is entered.
        current = (SOAPElementImpl) current.getParentElement();
    }

    public String getPrefixForNamespace(String namespace) throws IOException {
        if (namespace == null || namespace.length() == 0) {
            return "";
        }
        return current.getPrefixForNamespace(namespace);
    }

    public void setPrefixForNamespace(String prefix, String namespace) throws IOException {
        try {
            current.addNamespaceDeclaration(prefix, namespace);
        } catch (SOAPException e) {
            throw ioException(e);
        }
    }

    private NameImpl elementName(String namespace, String name) {
        if (namespace == null || namespace.length() == 0) {
            return new NameImpl(name, "", "");
        }
        // Qualified element names pass a null prefix, while unqualified names use an empty prefix
        // and namespace.
        return new NameImpl(name, null, namespace);
    }

    private void checkInElement() {
        // At root level no element is open, so there is nothing to give an attribute to or to
        // leave.
        if (current == root) {
            throw new IllegalStateException("No element entered");
        }
    }

    private static IOException ioException(SOAPException e) {
        IOException ret = new IOException(e.getMessage());
        // This IOException constructor takes only a message, so the SOAPException is attached as
        // the cause here.
        ret.initCause(e);
        return ret;
    }
}
