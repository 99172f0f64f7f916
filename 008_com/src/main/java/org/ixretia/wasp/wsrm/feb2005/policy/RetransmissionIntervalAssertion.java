/*
 * Represents the WS-RM BaseRetransmissionInterval policy assertion as a retransmission interval in
 * milliseconds, converting it to and from XML. load accepts only an element with the WS-RM
 * namespace and local name BaseRetransmissionInterval. It parses that element's Milliseconds
 * attribute and then lets the base class read its standard attributes. getContent reverses this,
 * and instances can also be built directly from an interval and a PolicyUsage.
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
public class RetransmissionIntervalAssertion extends PolicyAssertion {
	/**
	 * The element's local name is BaseRetransmissionInterval, so load rejects a Source holding any
	 * other name, including RetransmissionInterval.
	 */
	private final static QName ELEMENT_QNAME = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "BaseRetransmissionInterval");
	private final static String ELEMENT_TAGNAME = "wsrm:" + ELEMENT_QNAME.getLocalPart();
	private final static String MILLISECONDS_ATTRIBUTE = "Milliseconds";
	private long retransmissionInterval;
	
	public RetransmissionIntervalAssertion(Source content) throws PolicyException {
		load(content);
	}
    
	/**
	 * The interval is stored as given, with no range check.
	 */
	public RetransmissionIntervalAssertion(long retransmissionInterval, PolicyUsage usage) {
	    setUsage(usage);
	    this.retransmissionInterval = retransmissionInterval;
	}
    
	public long getRetransmissionInterval() {
	    return retransmissionInterval;
	}

	/**
	 * Parse errors, transformer errors and DOM errors are all rethrown wrapped in PolicyException.
	 * A missing or different element throws one naming the source's system id.
	 */
	private void load(Source content) throws PolicyException {
	    try {
	        DOMSource domSource = XMLSourceHelper.transformToDOMSource(content);
	        Element element = (Element) domSource.getNode();
	        if (element != null && ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
	        	// A missing or non-numeric Milliseconds attribute makes parseLong throw
	        	// NumberFormatException, which the catch blocks below wrap.
	        	retransmissionInterval = Long.parseLong(element.getAttribute(MILLISECONDS_ATTRIBUTE));
	            readStandardAttributes(domSource);
	        } else {
	            throw new PolicyException("There is no " + ELEMENT_QNAME + " element in " + content.getSystemId());
	        }
	    } catch (TransformerException tex) {
	        throw new PolicyException(tex);
	    } catch (DOMException dex) {
	        throw new PolicyException(dex);
	    } catch (NumberFormatException nfex) {
	        throw new PolicyException(nfex);
	    }
	}

	public Source getContent() throws PolicyException {
	    try {
	        DOMSource domSource = XMLSourceHelper.createDOMSource(ELEMENT_QNAME.getNamespaceURI(), ELEMENT_TAGNAME); 
	        Element element = (Element) domSource.getNode();
	        element.getOwnerDocument();
	        // Written as a decimal string, for example 3000 becomes "3000", which is the form load
	        // parses back.
	        element.setAttribute(MILLISECONDS_ATTRIBUTE, Long.toString(retransmissionInterval));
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
	
	/**
	 * Any two instances are equal regardless of interval, which matches the constant hash code
	 * above.
	 */
	public boolean equals(Object obj) {
	    if (obj == null || !(obj instanceof RetransmissionIntervalAssertion)) {
	        return false;
	    }
	    
	    return true;
	}
    
}
