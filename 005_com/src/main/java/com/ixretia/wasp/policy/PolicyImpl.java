/*
 * Represents a 2002/12 WS-Policy Policy element as a compositor with an optional qualified name.
 * Loading from an XML Source requires a wsp:Policy root. The Name and TargetNamespace attributes
 * set the name, the standard attributes are read, and the policy manager looked up from Context
 * fills in the child elements. getContent goes the other way, building a new wsp:Policy element
 * that carries the name, wsu:Id and each child element's XML in order.
 */
package com.ixretia.wasp.policy;

import com.garnetor.util.ElementHelper;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.policy.Policy;
import org.ixretia.wasp.policy.PolicyElement;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.xml.XMLSourceHelper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class that represents policy.
 *
 * Policy basically represents all requirements or capabilities
 * posessed or requested by a service.
 */
public class PolicyImpl extends Policy {
    private final static String LOCAL_NAME = "Policy";
    /**
     * load compares the root element's tag against this QName.
     */
    private final static QName ELEMENT_QNAME = new QName("http://schemas.xmlsoap.org/ws/2002/12/policy", LOCAL_NAME);

    /**
     * Null unless a name was given, set, or read from a Name attribute.
     */
    private QName name;

    /**
     * Creates new empty Policy
     */
    public PolicyImpl() {

    }

    /**
     * Creates new Policy with the given name
     *
     * @param name
     */
    public PolicyImpl(QName name) {
        this.name = name;
    }

    /**
     * This method returns name of the policy
     *
     * @return QName
     */
    public QName getName() {
        return name;
    }

    /**
     * Set the name of this policy
     *
     * @param name
     */
    public void setName(QName name) {
        this.name = name;
    }

    /**
     * Creates new Policy from document
     *
     * @param source
     * @throws PolicyException
     */
    public PolicyImpl(Source source) throws PolicyException {
        // Only this constructor loads content; the other constructors leave the policy without
        // elements.
        load(source);
    }

    private void load(Source source) throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.transformToDOMSource(source);
            // When the transform yields no source, the policy stays empty and unnamed and no error
            // is raised.
            if (domSource == null) return;

            Element element = (Element) domSource.getNode();

            if (element == null || !ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
                throw new PolicyException("There is no " + ELEMENT_QNAME + " element in " + source.getSystemId());
            }

            String name = ElementHelper.getAttribute(element, "Name");
            String targetNamespace = ElementHelper.getAttribute(element, "TargetNamespace");

            // With Name alone, the QName has no namespace. With TargetNamespace alone, the name is
            // left unchanged.
            if (name != null && targetNamespace != null) {
                setName(new QName(targetNamespace, name));
            } else if (name != null) {
                setName(new QName(name));
            }

            readStandardAttributes(domSource);

            // The manager receives this object as the compositor to fill with the child elements
            // parsed from the same DOM source.
            getPolicyManager().loadPolicyCompositor(domSource, this);
        } catch (TransformerException e) {
            // Only TransformerException is wrapped; the PolicyException thrown by the root check
            // propagates as it is.
            throw new PolicyException(e);
        }
    }

    /**
     * Creates XML representation of policy as a Source object
     *
     * @return       Source representation of Policy
     * @exception PolicyException  thrown in case of problem
     */
    public Source getContent() throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.createDOMSource("http://schemas.xmlsoap.org/ws/2002/12/policy", "wsp:Policy");

            Element element = (Element) domSource.getNode();

            if (name != null) {
                element.setAttribute("Name", name.getLocalPart());

                // javax.xml.namespace.QName stores a null namespace as an empty string, so this
                // test passes for every name. A name without a namespace is therefore written with
                // an empty TargetNamespace.
                if (name.getNamespaceURI() != null)
                    element.setAttribute("TargetNamespace", name.getNamespaceURI());

            }

            if (getId() != null) {
                element.setAttributeNS("http://schemas.xmlsoap.org/ws/2002/07/utility", "wsu:Id", getId());
                // Adds an explicit declaration of the wsu prefix on this element to go with the
                // namespaced Id attribute.
                element.setAttribute("xmlns:wsu", "http://schemas.xmlsoap.org/ws/2002/07/utility");
            }

            PolicyElement[] elements = getElements();
            for (int i = 0; i < elements.length; i++) {
                PolicyElement policyElement = elements[i];

                DOMSource childDomSource = XMLSourceHelper.transformToDOMSource(policyElement.getContent());

                // A child node from another document is deep-imported before appending, while a
                // node already owned by this document is moved.
                if (childDomSource.getNode().getOwnerDocument() != element.getOwnerDocument()) {
                    Node appliesToChild = element.getOwnerDocument().importNode(childDomSource.getNode(), true);
                    element.appendChild(appliesToChild);
                } else {
                    element.appendChild(childDomSource.getNode());
                }
            }

            return domSource;
        } catch (Exception e) {
            // Any failure while building the element is rethrown as PolicyException.
            throw new PolicyException(e);
        }
    }

    private IPolicyManager getPolicyManager(){
        // The manager is looked up by name in Context on every call and is never cached.
        return (IPolicyManager) Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
    }
}
