/*
 * Represents the WS-RM DeliveryAssurance policy assertion, holding one of the DeliveryAssurance
 * constants, and converts it to and from XML. load reads the Value attribute as a prefixed name,
 * keeps only its local part in the WS-RM namespace, and resolves it through
 * DeliveryAssurance.fromValue. getContent writes it back with a "wsrm:" prefix, so its output read
 * back by load yields the same constant. equals lets ExactlyOnce match AtLeastOnce and AtMostOnce,
 * and hashCode groups values so it stays consistent with that.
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
public class DeliveryAssuranceAssertion extends PolicyAssertion {
    private final static QName ELEMENT_QNAME = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "DeliveryAssurance");
    private final static String ELEMENT_TAGNAME = "wsrm:" + ELEMENT_QNAME.getLocalPart();
    private final static String VALUE_ATTRIBUTE = "Value";
    private DeliveryAssurance deliveryAssurance;
    
    
    public DeliveryAssuranceAssertion(Source content) throws PolicyException {
        load(content);
    }
    
    public DeliveryAssuranceAssertion(DeliveryAssurance deliveryAssurance, PolicyUsage usage) {
        setUsage(usage);
        this.deliveryAssurance = deliveryAssurance;
    }
    
    public DeliveryAssurance getDeliveryAssurance() {
        return deliveryAssurance;
    }

    private void load(Source content) throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.transformToDOMSource(content);
            Element element = (Element) domSource.getNode();
            if (element != null && ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
                String strValue = element.getAttribute(VALUE_ATTRIBUTE);
                // Splits at the first colon. With a colon, whatever prefix precedes it is ignored
                // and the local part is placed in the WS-RM namespace, so "rm:InOrder" and
                // "wsrm:InOrder" both resolve to InOrder.
                int sc = strValue.indexOf(':');
                if(sc == -1) {
                    // With no colon the QName gets no namespace. It then matches none of the
                    // constants, which all carry the WS-RM namespace, so fromValue returns null.
                    deliveryAssurance = DeliveryAssurance.fromValue(new QName(strValue));
                } else {
                    String ln = strValue.substring(sc+1);
                    deliveryAssurance = DeliveryAssurance.fromValue(new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", ln));
                }
                // fromValue returns null for unrecognised names. Rejecting that here means an
                // instance loaded from a Source always holds a non-null value for getContent,
                // hashCode and equals.
                if(deliveryAssurance == null) {
                    throw new PolicyException("There is unkonw DeliveryAssurance value: "+strValue+" in "+content.getSystemId());
                }
                readStandardAttributes(domSource);
            } else {
                throw new PolicyException("There is no "+ELEMENT_QNAME+" element in "+content.getSystemId());
            }
        } catch (TransformerException tex) {
            throw new PolicyException(tex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        }
    }

    public Source getContent() throws PolicyException {
        try {
            DOMSource domSource = XMLSourceHelper.createDOMSource(ELEMENT_QNAME.getNamespaceURI(), ELEMENT_TAGNAME); 
            Element element = (Element) domSource.getNode();
            element.getOwnerDocument();
            // The "wsrm:" prefix matches the one in ELEMENT_TAGNAME; load ignores the prefix in
            // any case and keeps only the local part.
            String strValue = "wsrm:"+deliveryAssurance.getValue().getLocalPart();
            element.setAttribute(
                VALUE_ATTRIBUTE, 
                strValue
            );
            writeStandardAttributes(domSource);
            return domSource;
        } catch (ParserConfigurationException pcex) {
            throw new PolicyException(pcex);
        } catch (DOMException dex) {
            throw new PolicyException(dex);
        }
    }

    public int hashCode() {
        // AtMostOnce, AtLeastOnce and ExactlyOnce may compare equal, so they share a hash code
        if (deliveryAssurance.equals(DeliveryAssurance.InOrder )) {
            return 1;
        } else {
            return 0;
        }
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeliveryAssuranceAssertion)) {
            return false;
        }
        
        // Identical values match first. The checks below let ExactlyOnce match AtLeastOnce or
        // AtMostOnce in either direction. AtLeastOnce and AtMostOnce do not match each other, and
        // InOrder matches only InOrder.
        DeliveryAssuranceAssertion as = (DeliveryAssuranceAssertion) obj;
        if ((this == obj) || deliveryAssurance.equals(as.getDeliveryAssurance())) {
            return true;
        }
        
	    // For example, this=ExactlyOnce and other=AtLeastOnce returns true here; the reverse
	    // pairing is handled by the third check.
	    if (as.getDeliveryAssurance().equals(DeliveryAssurance.AtLeastOnce) 
	        && deliveryAssurance.equals(DeliveryAssurance.ExactlyOnce)) {
	        return true;
	    }
	    if (as.getDeliveryAssurance().equals(DeliveryAssurance.AtMostOnce) 
	        && deliveryAssurance.equals(DeliveryAssurance.ExactlyOnce)) {
	        return true;
	    }
	    if (as.getDeliveryAssurance().equals(DeliveryAssurance.ExactlyOnce) && 
	        (deliveryAssurance.equals(DeliveryAssurance.AtLeastOnce) || deliveryAssurance.equals(DeliveryAssurance.AtMostOnce))) {
	        return true;
	    }
	            
        return false;
    }
    
}
