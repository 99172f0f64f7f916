package org.ixretia.wasp.policy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.wasp.Context;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Policy element that holds other policy elements in order: a policy or an operator.
 */
public abstract class PolicyCompositor extends PolicyElement {

    private List elements = new ArrayList();

    /**
     * Adds a nested element; it must not be nested elsewhere already.
     */
    public void add(PolicyElement element) throws PolicyException {
        if (element == null) {
            throw new PolicyException("Cannot add null policy element.");
        }
        if (element.getParentElement() != null && element.getParentElement() != this) {
            throw new PolicyException("Policy element is already nested in another element.");
        }
        element.setParentElement(this);
        elements.add(element);
    }

    /**
     * Returns the nested elements in order.
     */
    public PolicyElement[] getElements() {
        return (PolicyElement[]) elements.toArray(new PolicyElement[0]);
    }

    /**
     * Reads the standard attributes and the nested elements of an operator element through the
     * policy manager.
     */
    protected void loadCompositor(Source source) throws PolicyException {
        DOMSource domSource = toDOMSource(source);
        readStandardAttributes(domSource);
        IPolicyManager manager = (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
        manager.loadPolicyCompositor(domSource, this);
    }

    /**
     * Writes this compositor as the element with the given local name in the policy namespace,
     * with its standard attributes and its nested elements.
     */
    protected Source writeCompositor(String localName) throws PolicyException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(POLICY_NAMESPACE, "wsp:" + localName);
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", POLICY_NAMESPACE);
            doc.appendChild(element);
            DOMSource result = new DOMSource(element);
            writeStandardAttributes(result);
            for (int i = 0; i < elements.size(); i++) {
                DOMSource child = toDOMSource(((PolicyElement) elements.get(i)).getContent());
                Node node = child.getNode();
                if (node.getNodeType() == Node.DOCUMENT_NODE) {
                    node = ((Document) node).getDocumentElement();
                }
                element.appendChild(doc.importNode(node, true));
            }
            return result;
        } catch (ParserConfigurationException e) {
            throw new PolicyException(e);
        }
    }

    /**
     * Returns the source as a DOMSource whose node is an element.
     */
    static DOMSource toDOMSource(Source source) throws PolicyException {
        if (source instanceof DOMSource) {
            DOMSource dom = (DOMSource) source;
            if (dom.getNode() instanceof Document) {
                return new DOMSource(((Document) dom.getNode()).getDocumentElement(), dom.getSystemId());
            }
            return dom;
        }
        try {
            DOMResult result = new DOMResult();
            TransformerFactory.newInstance().newTransformer().transform(source, result);
            return new DOMSource(((Document) result.getNode()).getDocumentElement(), source.getSystemId());
        } catch (TransformerException e) {
            throw new PolicyException(e);
        }
    }
}
