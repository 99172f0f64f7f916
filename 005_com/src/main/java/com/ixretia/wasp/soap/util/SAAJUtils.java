/*
 * Static SAAJ helpers for reading faults and element text, converting prefixed QName strings to
 * and from QName through an element's namespace scope, reading xsi:type, removing children and
 * deep-copying element content. The shared factory and XSI_TYPE are built in static initializers
 * in textual order, so XSI_TYPE's creation can use the factory.
 */
package com.ixretia.wasp.soap.util;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.Text;

import org.ixretia.wasp.soap.WaspName;
import org.ixretia.wasp.soap.XopNode;

public final class SAAJUtils {
    /**
     * Stays null if newInstance throws, since the SOAPException is swallowed.
     */
    private static SOAPFactory soapFactory;
    static {
        try {
            soapFactory = SOAPFactory.newInstance();
        } catch (SOAPException e) {
        }
    }

    public static final SOAPFactory getSOAPFactory() {
        return soapFactory;
    }

    /**
     * Leading Text nodes such as whitespace are skipped; a fault without an element child throws
     * RuntimeException.
     */
    public static final SOAPElement getFaultCodeElement(SOAPFault fault) {
        // The first non-Text child should be Fault Code
        // Fault Reason is only String,
        // Fault Subcode elements is optional SOAPElements
        // All subsequent elements are for Header or Detail
        for (Iterator childElements = fault.getChildElements(); childElements.hasNext();) {
            Object next = childElements.next();
            if (next instanceof SOAPElement) {
                return (SOAPElement) next;
            }
        }
        throw new RuntimeException("Fault code element not found in fault:" + fault);
    }

    /**
     * Joins only the leading Text children: for "a", "b", <x/>, "c" the result is "ab", and no
     * children gives "".
     */
    public static final String getElementContent(SOAPElement element) {
        if (element == null) return null;
        StringBuffer result = new StringBuffer();
        Iterator it = element.getChildElements();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof Text)) break;
            Text text = (Text) o;
            result.append(text.getValue());
        }
        return result.toString();
    }

    public static final SOAPElement getChildElement(SOAPElement element, Name name) {
        if (element == null || name == null) return null;
        Iterator it = element.getChildElements(name);
        if (!it.hasNext()) return null;
        return (SOAPElement)it.next();
    }

    public static final QName stringToQName(SOAPElement element, String qName) {
        if (qName == null || qName.length() == 0) return null;
        if (qName.charAt(0) == '{') return QName.valueOf(qName);
        // For "xsd:int" p is 3, giving prefix "xsd" and local name "int"; with no colon p is -1
        // and the whole string is the local name.
        int p = qName.indexOf(':');

        String prefix = null;
        String localName = qName.substring(p + 1);
        if (p > 0) {
            prefix = qName.substring(0, p);
        }
        String namespaceURI = element.getNamespaceURI(prefix);
        // Only a non-empty unbound prefix is an error; without a prefix the looked-up URI is used
        // as is.
        if (prefix != null && prefix.length() > 0 && namespaceURI == null) throw new RuntimeException("Unable to parse QName("+ qName + ") in element "+ element.getElementName().getLocalName()+ ". Unknown namespace for prefix: " + prefix);
        return new QName(namespaceURI, localName);
    }

    public static final String qNameToString(SOAPElement element, QName qName) throws SOAPException {
        if (qName == null) return null;
        int i = 0;
        while (element.getNamespaceURI("f" + i) != null) i++;
        String prefix = "f" + i;
        element.addNamespaceDeclaration(prefix, qName.getNamespaceURI());
        return prefix + ":" + qName.getLocalPart();
    }

    public static int removeAllChildren(SOAPElement nodeEl) {
        int result = 0;
        Iterator it = nodeEl.getChildElements();
        while (it.hasNext()) {
            result++;
            Node n = (Node) it.next();
            // The node is detached before it is recycled, and text children count toward the
            // result too.
            it.remove();
            n.recycleNode();
        }
        return result;
    }
    public static Name XSI_TYPE;
    static {
        try {
            XSI_TYPE = getSOAPFactory().createName("type",null,"http://www.w3.org/2001/XMLSchema-instance");
        } catch (SOAPException e) {
        }
    }

    public static QName getXSIType(SOAPElement firstChild) {
        String xsiTypeString = firstChild.getAttributeValue(XSI_TYPE);
        // A missing attribute gives null here, so the result is null.
        return stringToQName(firstChild, xsiTypeString);
    }

    public static final void cloneElement(SOAPElement fromParent, SOAPElement toParent) throws SOAPException {
        // Declarations go first so that copied prefixes resolve in toParent.
        for (Iterator prefixes = fromParent.getNamespacePrefixes(); prefixes.hasNext();) {
            String prefix = (String) prefixes.next();
            toParent.addNamespaceDeclaration(prefix, fromParent.getNamespaceURI(prefix));
        }
        for (Iterator children = fromParent.getChildElements(); children.hasNext();) {
            Node fromNode = (Node) children.next();
            if (fromNode instanceof XopNode) {
                ((XopNode)fromNode).addCloneTo(toParent);
                continue;
            }
            if (fromNode instanceof Text) {
                toParent.addTextNode(fromNode.getValue());
                continue;
            }
            // Any node that is neither XopNode nor Text is assumed to be a SOAPElement, recreated
            // with the same name parts and filled recursively.
            SOAPElement fromElement = (SOAPElement) fromNode;
            Name elementName = fromElement.getElementName();
            SOAPElement toElement = toParent.addChildElement(elementName.getLocalName(), elementName.getPrefix(), elementName.getURI());
            cloneElement(fromElement, toElement);
        }

        for (Iterator attributes = fromParent.getAllAttributes(); attributes.hasNext();) {
            Name attributeName = (Name) attributes.next();
            // Requires every attribute Name here to be a WaspName; its clone is what toParent
            // receives.
            Name copy = (Name) ((WaspName)attributeName).clone();
            toParent.addAttribute(copy, fromParent.getAttributeValue(attributeName));
        }
    }
}
