/*
 * SOAP body that builds its children from the node pool, choosing a fault node when the requested
 * name equals the fault name and a body-element node otherwise. addFault empties the body before
 * adding the fault, and getFault decides from the first child element alone. Recycling also clears
 * the body reference held by the parent envelope.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.Iterator;
import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class SOAPBodyImpl extends SOAPElementImpl implements SOAPBody {

    public SOAPFault addFault() throws SOAPException {
        // Existing children and the tokenizer are discarded first so the fault ends up the only
        // child.
        subelements.clear();
        tokenizer = null;
        return (SOAPFault) addChildElement(getFaultName());
    }

    public boolean hasFault() {
        return getFault() != null;
    }

    public SOAPFault getFault() {
        Name faultName = getFaultName();
        // only the first child element is checked for a fault
        for (final Iterator it = getChildElements(); it.hasNext();) {
            Object o = it.next();
            // Non-element children such as text are skipped; the first SOAPElement decides whether
            // a fault is present.
            if (o instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) o;
                if (faultName.equals(soapElement.getElementName())) {
                    return (SOAPFault) soapElement;
                } else {
                    return null;
                }
            }

        }
        return null;
    }

    public SOAPBodyElement addBodyElement(Name name)
            throws SOAPException {
        return (SOAPBodyElement) addChildElement(name);
    }

    public SOAPElement getSOAPElement(Name name) {
        SOAPElementImpl element = null;
        // When name is a NameImpl only its URI and local name are compared, so a fault name with
        // any prefix still yields a fault node.
        if (name.equals(getFaultName())) {
            element = newFault();
        } else {
            element = newBodyElement();
        }
        element.name = (Name) ((NameImpl)name).clone();
        return element;
    }

    public void recycleNode() {
        // The parent is taken to be a SOAPEnvelopeImpl; clearing its body field and usedBody flag
        // stops it from referring to this body once the body goes back to the pool.
        if(parent != null) {
            ((SOAPEnvelopeImpl)parent).body = null;
            ((SOAPEnvelopeImpl)parent).usedBody = false;
        }
        super.recycleNode();
    }
    
    /**
     * Overridable, so a subclass can supply its own fault name for both getFault and
     * getSOAPElement.
     */
    protected Name getFaultName() {
        return SOAP11Constants.FAULT;
    }

    protected SOAPElementImpl newFault() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.FAULT);
    }

    private SOAPElementImpl newBodyElement() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.BODY_ELEMENT);
    }
}
