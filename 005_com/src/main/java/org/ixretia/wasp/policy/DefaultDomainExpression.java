package org.ixretia.wasp.policy;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Expression that covers every subject; policies attached to it apply everywhere. All
 * instances are equal.
 */
public class DefaultDomainExpression implements DomainExpression {

    /**
     * Local name of the element of this expression, in the policy namespace.
     */
    private static final String LOCAL_NAME = "DefaultDomainExpression";

    /**
     * Creates the expression.
     */
    public DefaultDomainExpression() {
    }

    /**
     * Creates the expression from its element; the element carries nothing to read.
     */
    public DefaultDomainExpression(Source source) {
    }

    /**
     * Returns true for any expression.
     */
    public boolean includes(DomainExpression domainExpression) {
        return domainExpression != null;
    }

    public Source getContent() throws PolicyException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(PolicyElement.POLICY_NAMESPACE, "wsp:" + LOCAL_NAME);
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", PolicyElement.POLICY_NAMESPACE);
            doc.appendChild(element);
            return new DOMSource(element);
        } catch (ParserConfigurationException e) {
            throw new PolicyException(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof DefaultDomainExpression;
    }

    public int hashCode() {
        return LOCAL_NAME.hashCode();
    }

    public String toString() {
        return LOCAL_NAME;
    }
}
