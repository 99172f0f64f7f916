package com.garnetor.wsdl.util;

import com.garnetor.transport.RelativeUriResolver;
import com.garnetor.transport.http.client.HttpRequest;
import com.garnetor.util.ElementHelper;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Various XML utility functions.
 */
public final class XmlUtil {
    /**
     * Only static members are used; instances are never created.
     */
    private XmlUtil() { // CheckStyle:HideUtilityClassConstructor|off
    }

    /**
     * Element names of the core WSDL 1.1 namespace.
     */
    public static final QName DEFINITIONS_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "definitions");
    public static final QName IMPORT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "import");
    public static final QName DOCUMENTATION_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "documentation");
    public static final QName TYPES_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "types");
    public static final QName MESSAGE_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "message");
    public static final QName PART_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "part");
    public static final QName PORTTYPE_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "portType");
    public static final QName OPERATION_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "operation");
    public static final QName INPUT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "input");
    public static final QName OUTPUT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "output");
    public static final QName FAULT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "fault");
    public static final QName BINDING_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "binding");
    public static final QName SERVICE_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "service");
    public static final QName PORT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "port");

    /**
     * Extension elements of the WSDL SOAP 1.1 binding.
     */
    public static final QName SOAPBINDING_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "binding");
    public static final QName SOAPOPERATION_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "operation");
    public static final QName SOAPBODY_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "body");
    public static final QName SOAPFAULT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "fault");
    public static final QName SOAPHEADER_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "header");
    public static final QName SOAPHEADERFAULT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "headerfault");
    public static final QName SOAPADDRESS_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address");

    /**
     * Extension elements of the WSDL SOAP 1.2 binding.
     */
    public static final QName SOAP12_BINDING_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "binding");
    public static final QName SOAP12_OPERATION_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "operation");
    public static final QName SOAP12_BODY_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "body");
    public static final QName SOAP12_FAULT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "fault");
    public static final QName SOAP12_HEADER_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "header");
    public static final QName SOAP12_HEADERFAULT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "headerfault");
    public static final QName SOAP12_ADDRESS_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "address");

    /**
     * Extension elements of the WSDL HTTP binding.
     */
    public static final QName HTTPADDRESS_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/http/", "address");
    public static final QName HTTPBINDING_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/http/", "binding");
    public static final QName HTTPOPERATION_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/http/", "operation");
    public static final QName HTTPURLENCODED_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/http/", "urlEncoded");
    public static final QName HTTPURLREPLACEMENT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/http/", "urlReplacement");

    /**
     * Extension elements of the WSDL MIME binding.
     */
    public static final QName MIMECONTENT_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/mime/", "content");
    public static final QName MIMEMULTIPARTRELATED_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/mime/", "multipartRelated");
    public static final QName MIMEPART_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/mime/", "part");
    public static final QName MIMEMIMEXML_QNAME = new QName("http://schemas.xmlsoap.org/wsdl/mime/", "mimeXml");

    /**
     * Extension elements of the Java mapping namespace.
     */
    public static final QName JAVAOPERATION_QNAME = new QName("http://ixretia.com/mapping/", "java-operation");
    public static final QName JAVAFAULT_QNAME = new QName("http://ixretia.com/mapping/", "fault");

    /**
     * DIME message extension element.
     */
    public static final QName DIMEMESSAGE_QNAME = new QName("http://schemas.xmlsoap.org/ws/2002/04/dime/wsdl/", "message");

    /**
     * Get first child element of referenced DOM Node.
     */
    public static Element getFirstChildElement(Node node) {
        Node ret = null;
        NodeList nL = node.getChildNodes();
        int len = nL.getLength();
        // Text, comment and other non-element children are skipped. Returns null when there is no
        // element child.
        for (int i = 0; i < len; i++) {
            if (nL.item(i).getNodeType() == Node.ELEMENT_NODE) {
                ret = nL.item(i);
                break;
            }
        }
        return (Element) ret;
    }

    /**
     * Get next neighbouring DOM Element sibling of referenced element.
     */
    public static Element getNextElementSibling(Node node) {
        Node ret = node;
        // Skips non-element siblings. Returns null when no later element sibling exists.
        while ((ret = ret.getNextSibling()) != null
                && ret.getNodeType() != Node.ELEMENT_NODE) {
        }
        return (Element) ret;
    }

    /**
     * Test element on it's QName.
     *
     * @return <code>true</code> if the element name equals with the <code>name</code> argument,
     *         otherwise <code>false</code>
     */
    public static boolean testElementName(Element el, QName qName) {
        // Compares namespace URI and local name only, ignoring the prefix. A null element or name
        // gives false.
        return el != null && qName != null
                && qName.equals(new QName(el.getNamespaceURI(),
                el.getLocalName()));
    }

    /**
     * Check DOM element on it's QName, throw WSDLException on error.
     * Throws WSDLException if names doesn't match.
     */
    public static void checkElementName(Element el, QName qName) throws WSDLException {
        if (!testElementName(el, qName)) {
            throw new WSDLException(WSDLException.PARSER_ERROR,
                    "Got element '" + el.getNamespaceURI()
                            + ":" + el.getLocalName()
                            + "', but EXPECTED element is '" + qName.toString()
                            + "'!");
        }
    }

    /**
     * Get value of attribute, or <code>null</code> if attribute is not present.
     */
    public static String getAttribute(Element el, String attrName) {
        // Distinguishes an absent attribute (null) from one present with an empty value.
        return el.hasAttribute(attrName) ? el.getAttribute(attrName) : null;
    }

    /**
     * Get value of namespace aware attribute, or null if attribute
     * is not present.
     */
    public static String getAttributeNS(Element el, String nsURI,
                                        String attrName) {
        NamedNodeMap attributes = el.getAttributes();
        // Returns null when the node has no attribute map or no matching attribute.
        if (attributes != null) {
            Node node = attributes.getNamedItemNS(nsURI, attrName);
            if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE) {
                return ((Attr) node).getValue();
            }
        }
        return null;
    }

    /**
     * Check attribute presence. Throws WSDLException on error.
     */
    public static String checkAttribute(Element el, String attrName)
            throws WSDLException {
        String ret = el.getAttribute(attrName);
        // An empty value is rejected the same way as a missing attribute.
        if (ret == null || ret.length() == 0) {
            throw new WSDLException(WSDLException.PARSER_ERROR,
                    "Element '" + el.getNamespaceURI()
                            + ":" + el.getLocalName() + "'"
                            + " MUST have '" + attrName + "'"
                            + " attribute");
        }
        return ret;
    }

    /**
     * Resolve qualified name as seen from context of referenced DOM Element.
     */
    public static QName expandQName(Element refEl, String qName)
            throws WSDLException {
        if (qName == null || qName.length() == 0) {
            return null;
        }
        int prefixIx = qName.indexOf(':');
        Element el = refEl;
        String attrName;
        // A colon at index 0 is not taken as a prefix separator, so the whole string, colon
        // included, becomes the local part and the default namespace is looked up.
        if (prefixIx > 0) {
            attrName = "xmlns:" + qName.substring(0, prefixIx);
        } else {
            attrName = "xmlns";
        }
        String ns;
        // Walks from refEl up through its element ancestors and stops at the first one with a
        // non-empty declaration for the prefix. For "tns:Foo" it looks for "xmlns:tns" and yields
        // local part "Foo".
        do {
            Node nd;
            ns = el.getAttribute(attrName);
            nd = el.getParentNode();
            if (nd != null && nd.getNodeType() == Node.ELEMENT_NODE) {
                el = (Element) nd;
            } else {
                el = null;
            }
        } while ((ns == null || ns.length() == 0) && el != null);

        if (ns == null || ns.length() == 0) {
            if (prefixIx > 0) {
                throw new WSDLException(WSDLException.PARSER_ERROR,
                        "Namespace prefix '" + qName.substring(0, prefixIx) + "'"
                                + " not found");
            }
        }
        // With no prefix the name resolves against the nearest default namespace declaration, not
        // the definition's target namespace.
        return new QName(ns, qName.substring(prefixIx > 0 ? prefixIx + 1 : 0));
    }

    /**
     * Resolve qualified name as seen from context of referenced WSDL Definition.
     */
    public static QName expandQName(Definition def, String qName) {
        if (qName == null || qName.length() == 0) {
            return null;
        }
        int prefixIx = qName.indexOf(':');
        String ns;
        if (prefixIx > 0) {
            ns = def.getNamespace(qName.substring(0, prefixIx));
        } else {
            // Unlike the Element variant, an unprefixed name here takes the target namespace
            // rather than a default namespace.
            ns = def.getTargetNamespace();
        }
        return new QName(ns, qName.substring(prefixIx > 0 ? prefixIx + 1 : 0));
    }

    /**
     * Get string representation of QName instance.
     */
    public static String toAttr(Definition def, QName val) {
        if (val == null) {
            return null;
        }
        // getPrefix already appends the colon, so "tns" yields "tns:Foo". An empty prefix means
        // the default namespace and gives the bare local part. An unmapped namespace gives null.
        String prefix = getPrefix(def, val.getNamespaceURI());
        if (prefix == null) {
            return null;
        } else if (prefix.length() == 0) {
            return val.getLocalPart();
        } else {
            return prefix + val.getLocalPart();
        }
    }

    /**
     * Test input string if it contains special characters that need to be encoded for XML.
     *
     * @param s Input string
     * @return <code>true</code> if string contains special chars, otherwise <code>false</code>.
     */
    private static boolean needToNormalize(String s) {
        int l = s.length();

        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);

            // All four escaped characters ('"', '&', '<', '>') have codes below 65, so this test
            // filters out most characters cheaply.
            if (c < 65) {
                if ((c == 60) || (c == 62) || (c == 38) || (c == 34)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Normalize string, i.e. replace all special XML character by their entity representations.
     *
     * @param s Input string
     * @return String with encoded XML characters
     */
    public static String normalize(String s) {
        // When nothing needs escaping the same String instance is returned without copying.
        if (needToNormalize(s)) {
            StringBuffer sb = new StringBuffer();
            int len = s.length();
            for (int i = 0; i < len; i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;

                    default:
                        sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return s;
        }
    }

    /**
     * Print attribute's name and value in format <code>" [name]='[value]'"</code>.
     * Normalize XML syntactic characters.
     *
     * @param aName Attribute name
     * @param aVal  Attribute value
     * @return String representation of an attribute in format <code>" [name]='[value]'"</code>
     */
    public static String printAttr(String aName, Object aVal) {
        String ret;
        // List values are normalized one by one and joined with single spaces, e.g. ["a", "b"]
        // gives " name='a b'". An empty list still prints " name=''", while a null non-list value
        // prints nothing.
        if (aVal instanceof java.util.List) {
            List list = (List) aVal;
            StringBuffer toRet = new StringBuffer();
            Iterator li = list.iterator();
            while (li.hasNext()) {
                if (toRet.length() != 0) {
                    toRet.append(' ');
                }
                toRet.append(escapeApos(normalize(li.next().toString())));
            }
            ret = " " + aName + "='" + toRet.toString() + '\'';
        } else {
            ret = aVal != null ? " " + aName + "='" + escapeApos(normalize(aVal.toString()))
                    + "'" : "";
        }
        return ret;
    }

    /**
     * Replace apostrophes by their entity representation for single-quoted attribute values.
     */
    private static String escapeApos(String s) {
        if (s.indexOf('\'') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                sb.append("&apos;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Transform string to <code>List</code>.
     * Splits string into separate tokens on spaces.
     */
    public static List toList(String toTok) {
        return toList(toTok, " ");
    }

    /**
     * Transform string to <code>List</code>.
     * Splits string into separate tokens on the given delimiters.
     */
    public static List toList(String toTok, String delim) {
        if (toTok == null) {
            return null;
        }
        List ret = new ArrayList();
        // StringTokenizer skips empty tokens, so runs of delimiters collapse and "" gives an empty
        // list, while null input gives null.
        StringTokenizer sTok = new StringTokenizer(toTok, delim);
        while (sTok.hasMoreTokens()) {
            ret.add(sTok.nextToken());
        }
        return ret;
    }

    /**
     * "Smart element clone" - clones referenced DOM Element
     * and all necessary XML namespace declarations.
     */
    public static Element smarterCloneElement(Definition def, Element toClone) {
        // clone element
        Element ret = ElementHelper.cloneNode(toClone);

        // Seek for declared XML namespaces in parent tree and set them
        // on cloned element.
        Node node = toClone.getParentNode();
        // Climbs until the Document node, copying each prefixed or default namespace declaration
        // from the nearest ancestor that declares it. Declarations already present on toClone itself are never
        // overwritten.
        while (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element el = (Element) node;
            NamedNodeMap attrM = el.getAttributes();
            for (int i = 0; i < attrM.getLength(); i++) {
                Attr attr = (Attr) attrM.item(i);
                String prefix = attr.getPrefix();
                String name = attr.getName();
                String localName = attr.getLocalName();
                if ("xmlns".equals(prefix) || prefix == null && "xmlns".equals(localName)) {
                    if (toClone.getAttributeNode(name) == null && ret.getAttributeNode(name) == null) {
                        ret.setAttribute(attr.getName(), attr.getValue());
                    }
                }
            }
            node = node.getParentNode();
        }

        // Remove xmlns attributes declared in parent WSDL
        // to simplify and clenup resulting WSDL.
        NamedNodeMap attMap = ret.getAttributes();
        // The attributes are copied into a list first because the NamedNodeMap is live; removing
        // while indexing into it would shift entries and skip some.
        List attList = new ArrayList();

        int length = attMap.getLength();
        for (int i = 0; i < length; i++) {
            attList.add(attMap.item(i));
        }

        length = attList.size();
        for (int i = 0; i < length; i++) {
            Attr attr = (Attr) attList.get(i);
            String name = attr.getName();
            String prefix = attr.getPrefix();
            String value = attr.getValue();
            // A declaration is dropped only when the definition maps the same prefix to the same
            // URI, since the enclosing WSDL then supplies it.
            if ("xmlns".equals(prefix) && value.equals(def.getNamespace(attr.getLocalName()))) {
                ret.removeAttribute(name);
            } else if (prefix == null && "xmlns".equals(name) && value.equals(def.getNamespace(""))) {
                ret.removeAttribute(name);
            }
        }

        return ret;
    }

    /**
     * Convenience method returns prefix mapped to given namespace URI
     * in context of WSDL def.
     */
    public static String getPrefix(Definition def, String namespaceURI) {
        String prefix = def.getPrefix(namespaceURI);
        // The colon is added only to a non-empty prefix; null and "" pass through unchanged so
        // callers can tell unmapped from default.
        if (prefix != null && prefix.length() > 0) {
            prefix += ":";
        }
        return prefix;
    }

    /**
     * Create an endpoint for the WSDL URL, resolved against the context URI
     * when that is a valid endpoint, otherwise treated as a file if it has no scheme.
     */
    public static Endpoint createEndpoint(String contextURI, String wsdlURL)
            throws MalformedURLException {
        Endpoint endpoint = null;
        // Any failure to build an endpoint from contextURI, including a missing one, selects the
        // no-context branch.
        try {
            endpoint = new Endpoint(contextURI);
        } catch (Exception ex) {
            endpoint = null;
        }

        if (endpoint == null) {
            // Without a context, a string with no colon at all is taken as a file path, e.g.
            // "a/b.wsdl" becomes "file:a/b.wsdl".
            if (wsdlURL.indexOf(':') < 0) {
                wsdlURL = "file:" + wsdlURL;
            }
            endpoint = new Endpoint(wsdlURL);
        } else {
            // With a valid context the WSDL location is resolved relative to it, so relative
            // imports follow the referring document.
            String uri = RelativeUriResolver.resolveRelative(contextURI, wsdlURL, false);
            endpoint = new Endpoint(uri);
        }
        return endpoint;
    }

    public static Endpoint checkRedirectedUri(Connection usedConnection, Endpoint originalEndpoint) {
        OutputMessage outputMessage = usedConnection.getOutputMessage();
        // Only an HTTP request exposes the endpoint actually used, which may differ from the
        // requested one after a redirect. Other transports keep the original endpoint.
        if (outputMessage instanceof HttpRequest) {
            // set "right" URI
            URI realUri = ((HttpRequest) outputMessage).getEndpoint();
            if (!originalEndpoint.equals(realUri)) {
                return new Endpoint(realUri);
            }
        }
        return originalEndpoint;
    }
}
