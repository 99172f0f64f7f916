/*
 * Models a SOAP fault detail element whose entries are its child elements; new entries come from
 * the node pool, and the element is named on construction by getDetailName.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.Iterator;

import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * The representation of a Detail of the SOAP Fault
 *
 */
public class DetailImpl extends SOAPElementImpl implements Detail {

    public DetailImpl() {
        // Runs getDetailName from the constructor, so a subclass override decides the element
        // name.
        initName();
    }
    
    public DetailEntry addDetailEntry(Name name) throws SOAPException {
        return (DetailEntry) addChildElement(name);
    }

    public Iterator getDetailEntries() {
        return getChildElements();
    }

    public SOAPElement getSOAPElement(Name qname) {
        SOAPElementImpl element = newDetailEntry();
        // Takes a copy of the name, so the caller's name object is not shared; the argument must
        // be a NameImpl.
        element.name = (Name) ((NameImpl)qname).clone();
        return element;
    }
    
    private SOAPElementImpl newDetailEntry() {
        // pooled node of the detail entry kind
        return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.DETAIL_ENTRY);
    }

    protected Name getDetailName() {
        return SOAP11Constants.DETAIL;
    }

    public void initName() {
        // Cloned so that the shared constant is never this element's own name object.
        this.name = (Name) ((NameImpl)getDetailName()).clone();
    }
}
