/*
 * Implements a SOAP 1.1 fault whose faultcode, faultstring, faultactor and detail children are
 * found or created by their constant names. Each setter reuses an existing child, or adds one,
 * before writing its text, so a second call replaces the value. `addChildElement` places these
 * children in the order faultcode, faultstring, faultactor, and appends any other child at the
 * end. Parsing reaches `getSOAPElement`, which makes detail children from the node pool and leaves
 * every other name to the superclass.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.util.RuntimeWrappedException;

public class SOAPFaultImpl extends SOAPElementImpl implements SOAPFault {

    public void setFaultCode(String faultCode) throws SOAPException {
        // Setter pattern: look up the child, create it if missing or else remove all its children,
        // then add the new text. Setting `"Client"` twice leaves one faultcode element holding
        // `"Client"`.
        Name faultCodeName = getFaultCodeName();
        SOAPElement faultCodeEl = SAAJUtils.getChildElement(this, faultCodeName);
        if (faultCodeEl == null) {
            faultCodeEl = addChildElement(faultCodeName);
        } else {
            SAAJUtils.removeAllChildren(faultCodeEl);
        }
        faultCodeEl.addTextNode(faultCode);
    }

    public String getFaultCode() {
        SOAPElement faultCodeEl = getFaultCodeElement();
        return SAAJUtils.getElementContent(faultCodeEl);
    }

    public SOAPElement getFaultCodeElement() {
        return SAAJUtils.getChildElement(this, getFaultCodeName());
    }

    public void setFaultActor(String faultActor) throws SOAPException {
        Name faultActorName = getFaultActorName();
        SOAPElement faultActorEl = SAAJUtils.getChildElement(this, faultActorName);
        if (faultActorEl == null) {
            faultActorEl = addChildElement(faultActorName);
        } else {
            SAAJUtils.removeAllChildren(faultActorEl);
        }
        faultActorEl.addTextNode(faultActor);
    }

    public String getFaultActor() {
        SOAPElement faultActorEl = SAAJUtils.getChildElement(this, getFaultActorName());
        return SAAJUtils.getElementContent(faultActorEl);
    }

    public void setFaultString(String faultString) throws SOAPException {
        Name faultStringName = getFaultStringName();
        SOAPElement faultStringEl = SAAJUtils.getChildElement(this, faultStringName);
        if (faultStringEl == null) {
            faultStringEl = addChildElement(faultStringName);
        } else {
            SAAJUtils.removeAllChildren(faultStringEl);
        }
        faultStringEl.addTextNode(faultString);
    }

    public String getFaultString() {
        SOAPElement faultStringEl = SAAJUtils.getChildElement(this, getFaultStringName());
        return SAAJUtils.getElementContent(faultStringEl);
    }

    public Detail getDetail() {
        return (Detail)SAAJUtils.getChildElement(this, getDetailName());
    }

    public Detail addDetail() throws SOAPException {
        // Only one detail is allowed; a second call throws instead of adding another.
        if (getDetail() != null) {
            throw new SOAPException("Can't add detail if other detail is present.");
        }
        return (Detail) addChildElement(getDetailName());
    }

    //To support child element's addition order accordingly to specification
    public SOAPElement addChildElement(SOAPElement element) throws SOAPException {
        // Counts the modification before the structure changes; parsing must finish before
        // positions in `subelements` can be computed, so a `ParseException` is rethrown unchecked.
        elementModCount++;
        try {
            readAllSubelements();
        } catch (ParseException e) {
            throw new RuntimeWrappedException(e);
        }
        ((SOAPElementImpl)element).addPrefixMap(namespaces);
        int index = 0;
        int addTo = 0;
        if (element.getElementName().equals(getFaultCodeName())) {
            // Faultcode always goes to position 0, ahead of every other child.
            subelements.add(addTo,element);
        } else if (element.getElementName().equals(getFaultStringName())) {
            addTo = index;
            // `index` counts every node returned by `getChildElements`, text included. `addTo`
            // ends up just past the first faultcode, or 0 if none exists. For example, with [text,
            // faultcode, detail] the loop reaches faultcode at index 1, so `addTo` becomes 2.
            for (Iterator i = getChildElements(); i.hasNext();) {
                Node node = (Node)i.next();
                if (!(node instanceof SOAPElement)) {
                    index++; continue;
                }
                SOAPElement e = (SOAPElement) node;
                if (e.getElementName().equals(getFaultCodeName())) {
                    addTo = ++index; break;
                }
                index++;
            }
            subelements.add(addTo,element);
        } else if (element.getElementName().equals(getFaultActorName())) {
            addTo = index;
            // Moves past each faultcode and stops right after the first faultstring. For
            // [faultcode, detail, faultstring], `addTo` goes 1, stays 1, then becomes 3. With no
            // faultstring it stays just after the last faultcode, or 0.
            for (Iterator i = getChildElements(); i.hasNext();) {
                Node node = (Node)i.next();
                if (!(node instanceof SOAPElement)) {
                    index++; continue;
                }
                SOAPElement e = (SOAPElement) node;
                if (e.getElementName().equals(getFaultCodeName())) {
                    addTo = ++index;
                    continue;
                }
                if (e.getElementName().equals(getFaultStringName())) {
                    addTo = ++index;
                    break;
                }
                index++;
            }
            subelements.add(addTo,element);
        } else subelements.add(element);
        ((NodeImpl) element).setParentElementInternal(this);
        return element;
    }

    public SOAPElement getSOAPElement(Name name) {
        SOAPElementImpl element = null;
        // Detail children come from the `DETAIL` pool with a clone of the requested name; all
        // other names follow the superclass behaviour.
        if (name.equals(getDetailName())) {
            element = newDetail();
            element.name = (Name) ((NameImpl)name).clone();
            return element;
        }
        return super.getSOAPElement(name);
    }

    public void recycleNode() {
        super.recycleNode();
    }

    protected Name getFaultCodeName() {
        return SOAP11Constants.FAULT_CODE;
    }

    protected Name getFaultStringName() {
        return SOAP11Constants.FAULT_STRING;
    }

    protected Name getFaultActorName() {
        return SOAP11Constants.FAULT_ACTOR;
    }

    protected Name getDetailName() {
        return SOAP11Constants.DETAIL;
    }

    protected SOAPElementImpl newDetail() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.DETAIL);
    }

    public QName getFaultCodeQName() {
        SOAPElement fcode = getFaultCodeElement();

        // Without a faultcode child there is no code to convert, so null is returned. Otherwise
        // the element and its text go to `SAAJUtils.stringToQName`.
        if (fcode == null) {
            return null;
        }
        return SAAJUtils.stringToQName(fcode, fcode.getValue());
    }

}
