package org.ixretia.wasp.policy;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Element;

/**
 * Part of a policy: an assertion or an operator. It carries the standard attributes wsp:Usage,
 * wsp:Preference and wsu:Id, and knows the operator it is nested in.
 */
public abstract class PolicyElement {

    /**
     * Namespace of the policy elements and of Usage and Preference.
     */
    protected static final String POLICY_NAMESPACE = "http://schemas.xmlsoap.org/ws/2002/12/policy";

    /**
     * Namespace of the Id attribute.
     */
    protected static final String UTILITY_NAMESPACE = "http://schemas.xmlsoap.org/ws/2002/07/utility";

    private PolicyElement parentElement;

    private PolicyUsage usage;

    private int preference = 0;

    private String id;

    /**
     * Returns the XML form of this element.
     */
    public abstract Source getContent() throws PolicyException;

    /**
     * Returns the operator or policy this element is nested in, or null.
     */
    public PolicyElement getParentElement() {
        return parentElement;
    }

    /**
     * Sets the operator or policy this element is nested in.
     */
    public void setParentElement(PolicyElement parentElement) {
        this.parentElement = parentElement;
    }

    /**
     * Returns the usage, or null when unset.
     */
    public PolicyUsage getUsage() {
        return usage;
    }

    /**
     * Sets the usage.
     */
    public void setUsage(PolicyUsage usage) {
        this.usage = usage;
    }

    /**
     * Returns the preference; higher is preferred, 0 when unset.
     */
    public int getPreference() {
        return preference;
    }

    /**
     * Sets the preference.
     */
    public void setPreference(int preference) {
        this.preference = preference;
    }

    /**
     * Returns the wsu:Id, or null.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the wsu:Id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads wsp:Usage (for an assertion Required when missing or unknown), wsp:Preference (0 when
     * missing or not a number) and wsu:Id from the element of the source.
     */
    protected void readStandardAttributes(DOMSource source) {
        Element element = (Element) source.getNode();
        String value = element.getAttributeNS(POLICY_NAMESPACE, "Usage");
        PolicyUsage u = null;
        if (value != null && value.length() > 0) {
            int colon = value.indexOf(':');
            u = PolicyUsage.fromLocalName(colon < 0 ? value : value.substring(colon + 1));
        }
        if (u == null && this instanceof PolicyAssertion) {
            u = PolicyUsage.REQUIRED;
        }
        setUsage(u);

        value = element.getAttributeNS(POLICY_NAMESPACE, "Preference");
        int p = 0;
        if (value != null && value.length() > 0) {
            try {
                p = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                p = 0;
            }
        }
        setPreference(p);

        value = element.getAttributeNS(UTILITY_NAMESPACE, "Id");
        if (value != null && value.length() > 0) {
            setId(value);
        }
    }

    /**
     * Writes wsp:Usage when set, wsp:Preference when not 0, and wsu:Id when set, onto the element
     * of the source.
     */
    protected void writeStandardAttributes(DOMSource source) {
        Element element = (Element) source.getNode();
        if (usage != null) {
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", POLICY_NAMESPACE);
            element.setAttributeNS(POLICY_NAMESPACE, "wsp:Usage", "wsp:" + usage.toString());
        }
        if (preference != 0) {
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", POLICY_NAMESPACE);
            element.setAttributeNS(POLICY_NAMESPACE, "wsp:Preference", Integer.toString(preference));
        }
        if (id != null) {
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsu", UTILITY_NAMESPACE);
            element.setAttributeNS(UTILITY_NAMESPACE, "wsu:Id", id);
        }
    }
}
