/*
 * Represents the WS-RM AcknowledgementInterval policy assertion as a single interval in
 * milliseconds, and converts it to and from XML. An instance is built either from a Source or from
 * an interval and a PolicyUsage. For a Source, load parses it into a DOM element and checks the
 * element's qualified name. getContent rebuilds a wsrm:AcknowledgementInterval element with a
 * Milliseconds attribute. On each side, the base class's readStandardAttributes and
 * writeStandardAttributes handle the remaining attributes.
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
public class AcknowledgementIntervalAssertion extends PolicyAssertion {
	private final static QName ELEMENT_QNAME = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "AcknowledgementInterval");
	/**
	 * Prefixed tag used only when writing. Reading compares the element's name as a QName, which
	 * ignores the prefix, so any prefix is accepted on input.
	 */
	private final static String ELEMENT_TAGNAME = "wsrm:" + ELEMENT_QNAME.getLocalPart();
    private final static String MILLISECONDS_ATTRIBUTE = "Milliseconds";
    private long acknowledgementInterval;
    
    
    public AcknowledgementIntervalAssertion(Source content) throws PolicyException {
        load(content);
    }
    
    public AcknowledgementIntervalAssertion(long acknowledgementInterval, PolicyUsage usage) {
        setUsage(usage);
        this.acknowledgementInterval = acknowledgementInterval;
    }
    
    public long getAcknowledgementInterval() {
        return acknowledgementInterval;
    }

    /**
     * Every failure reaches the caller as PolicyException. Transformer errors, DOM errors and bad
     * numbers are wrapped; a null node or an element with another qualified name throws directly,
     * citing the source's system id.
     */
    private void load(Source content) throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.transformToDOMSource(content);
            Element element = (Element) domSource.getNode();
            if (element != null && ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
                // For example Milliseconds="500" gives 500, while an absent or non-numeric value
                // such as "5s" makes parseLong throw.
                acknowledgementInterval = Long.parseLong(element.getAttribute(MILLISECONDS_ATTRIBUTE));
                // The interval is parsed before the base class reads its attributes, so a bad
                // number aborts loading first.
                readStandardAttributes(domSource);
            } else {
                throw new PolicyException("There is no " + ELEMENT_QNAME + " element in " + content.getSystemId());
            }
        } catch (TransformerException tex) {
            throw new PolicyException(tex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        } catch (NumberFormatException nex) {
        	throw new PolicyException(nex);
        }
    }

    public Source getContent() throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.createDOMSource(ELEMENT_QNAME.getNamespaceURI(), ELEMENT_TAGNAME); 
            Element element = (Element) domSource.getNode();
            element.setAttribute(MILLISECONDS_ATTRIBUTE, Long.toString(acknowledgementInterval));
            writeStandardAttributes(domSource);
            return domSource;
        } catch (ParserConfigurationException pcex) {
            throw new PolicyException(pcex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        }
    }

    /**
     * Equality ignores the interval and compares only the class, so every instance shares this
     * constant hash code.
     */
    public int hashCode() {
    	return 0;
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AcknowledgementIntervalAssertion)) {
            return false;
        }
        
        return true;
    }
    
}
