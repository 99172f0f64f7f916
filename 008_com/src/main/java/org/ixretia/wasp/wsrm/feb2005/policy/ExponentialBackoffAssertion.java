/*
 * Represents the WS-RM ExponentialBackoff policy assertion, which carries no value of its own: the
 * element's presence is its whole content. load only checks that the Source holds an element with
 * the right namespace and local name, then lets the base class read its standard attributes.
 * getContent creates an empty wsrm:ExponentialBackoff element and has the base class write those
 * attributes. Any two instances are equal, and hashCode is constant to match.
 */
package org.ixretia.wasp.wsrm.feb2005.policy;

import com.garnetor.util.ElementHelper;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.ixretia.wasp.policy.PolicyAssertion;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyUsage;
import org.ixretia.xml.XMLSourceHelper;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * WS-RM Assertion.
 * 
 * @see org.ixretia.wasp.policy.PolicyAssertion
 */
public class ExponentialBackoffAssertion extends PolicyAssertion {
	private final static QName ELEMENT_QNAME = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "ExponentialBackoff");
	private final static String ELEMENT_TAGNAME = "wsrm:" + ELEMENT_QNAME.getLocalPart();
	
    public ExponentialBackoffAssertion(Source content) throws PolicyException {
        load(content);
    }
    public ExponentialBackoffAssertion(PolicyUsage usage) {
        setUsage(usage);
    }
    /**
     * Transformer and DOM errors are wrapped in PolicyException. A null node or an element with
     * another qualified name throws one directly, citing the source's system id.
     */
    private void load(Source content) throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.transformToDOMSource(content);
            Element element = (Element) domSource.getNode();
            if (element != null && ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
                readStandardAttributes(domSource);
            } else {
                throw new PolicyException("There is no " + ELEMENT_QNAME + " element in " + content.getSystemId());
            }
        } catch (TransformerException tex) {
            throw new PolicyException(tex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        }
    }
    /**
     * Only the base class's standard attributes are written, so the element carries no attributes
     * of its own.
     */
    public Source getContent() throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.createDOMSource(ELEMENT_QNAME.getNamespaceURI(), ELEMENT_TAGNAME); 
            writeStandardAttributes(domSource);
            return domSource;
        } catch (ParserConfigurationException pcex) {
            throw new PolicyException(pcex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        }
    }
    public int hashCode() {
    	return 0;
    }
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ExponentialBackoffAssertion)) {
            return false;
        }
        
        return true;
    }
}
