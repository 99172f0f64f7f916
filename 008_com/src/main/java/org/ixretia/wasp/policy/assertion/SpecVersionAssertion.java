package org.ixretia.wasp.policy.assertion;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.ixretia.wasp.policy.PolicyAssertion;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyUsage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Assertion (wsp:SpecVersion) naming a specification version by its URI. Two assertions are
 * equal when their URIs are equal, so a template with a URI finds the assertion of the policy.
 */
public class SpecVersionAssertion extends PolicyAssertion {

    private static final String NAMESPACE = "http://schemas.xmlsoap.org/ws/2002/12/policy";

    private static final String LOCAL_NAME = "SpecVersion";

    private static final String URI_ATTRIBUTE = "URI";

    private String uri;

    /**
     * Creates the assertion for a specification URI.
     */
    public SpecVersionAssertion(String uri, PolicyUsage usage) {
        this.uri = uri;
        setUsage(usage);
    }

    /**
     * Reads the assertion from a wsp:SpecVersion element.
     */
    public SpecVersionAssertion(Source content) throws PolicyException {
        DOMSource domSource = toDOMSource(content);
        Element element = (Element) domSource.getNode();
        // Only an element named SpecVersion in the 2002/12 policy namespace is accepted; otherwise
        // a PolicyException names the source's system identifier.
        if (element == null || !NAMESPACE.equals(element.getNamespaceURI()) || !LOCAL_NAME.equals(element.getLocalName())) {
            throw new PolicyException("There is no {" + NAMESPACE + "}" + LOCAL_NAME + " element in " + content.getSystemId());
        }
        // DOM getAttribute returns an empty string, not null, when the attribute is absent. An
        // assertion read this way then equals only one whose URI is also empty.
        uri = element.getAttribute(URI_ATTRIBUTE);
        readStandardAttributes(domSource);
    }

    /**
     * Returns the URI of the specification.
     */
    public String getURI() {
        return uri;
    }

    public Source getContent() throws PolicyException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(NAMESPACE, "wsp:" + LOCAL_NAME);
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", NAMESPACE);
            // A null URI leaves the attribute off.
            if (uri != null) {
                element.setAttribute(URI_ATTRIBUTE, uri);
            }
            doc.appendChild(element);
            DOMSource domSource = new DOMSource(element);
            writeStandardAttributes(domSource);
            return domSource;
        } catch (ParserConfigurationException e) {
            throw new PolicyException(e);
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof SpecVersionAssertion)) {
            return false;
        }
        String other = ((SpecVersionAssertion) o).uri;
        // Two null URIs are equal; null never equals a set URI.
        return (uri == null) ? other == null : uri.equals(other);
    }

    public int hashCode() {
        return (uri == null) ? 0 : uri.hashCode();
    }

    /**
     * Returns the source as a DOMSource whose node is an element.
     */
    static DOMSource toDOMSource(Source source) throws PolicyException {
        if (source instanceof DOMSource) {
            DOMSource dom = (DOMSource) source;
            if (dom.getNode() instanceof Document) {
                // A whole document is narrowed to its root element, and the system identifier is
                // kept for error messages.
                return new DOMSource(((Document) dom.getNode()).getDocumentElement(), dom.getSystemId());
            }
            // Any other DOM node is passed on unchanged; both callers cast it to Element.
            return dom;
        }
        try {
            DOMResult result = new DOMResult();
            // Other Source kinds are copied into DOM by an identity transformer. A DOMResult given
            // no node receives a new Document, and its root element becomes the node.
            TransformerFactory.newInstance().newTransformer().transform(source, result);
            return new DOMSource(((Document) result.getNode()).getDocumentElement(), source.getSystemId());
        } catch (TransformerException e) {
            throw new PolicyException(e);
        }
    }
}
