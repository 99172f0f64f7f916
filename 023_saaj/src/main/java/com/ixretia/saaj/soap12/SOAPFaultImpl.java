package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.NameImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;
import com.ixretia.wasp.soap.util.SAAJUtils;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * SOAP 1.2 fault. Code, Reason, Role and Detail take the places of the SOAP 1.1 faultcode,
 * faultstring, faultactor and detail; the code is held in a Value child of Code and the reason in
 * a Text child of Reason. The detail is taken from SAAJNodePool.
 */
public class SOAPFaultImpl extends com.ixretia.saaj.soap.SOAPFaultImpl {

    /** The language attribute of a reason text. */
    private static final Name XML_LANG = new NameImpl("lang", "xml", "http://www.w3.org/XML/1998/namespace");

    /** The language the reason texts are written in. */
    private static final String REASON_LANG = "en";

    /**
     * Replaces the content of Code, including any subcodes, with a Value holding the code.
     */
    public void setFaultCode(String faultCode) throws SOAPException {
        SOAPElement codeEl = childToFill(getFaultCodeName());
        codeEl.addChildElement(SOAP12Constants.FAULT_CODE_VALUE).addTextNode(faultCode);
    }

    public String getFaultCode() {
        return SAAJUtils.getElementContent(getFaultCodeValueElement());
    }

    public QName getFaultCodeQName() {
        SOAPElement value = getFaultCodeValueElement();
        if (value == null) {
            return null;
        }
        return SAAJUtils.stringToQName(value, value.getValue().trim());
    }

    /**
     * Replaces the content of Reason with one Text in English holding the reason.
     */
    public void setFaultString(String faultString) throws SOAPException {
        SOAPElement reasonEl = childToFill(getFaultStringName());
        SOAPElement text = reasonEl.addChildElement(SOAP12Constants.FAULT_REASON_TEXT);
        text.addAttribute(XML_LANG, REASON_LANG);
        text.addTextNode(faultString);
    }

    /**
     * Returns the first reason text.
     */
    public String getFaultString() {
        SOAPElement reasonEl = SAAJUtils.getChildElement(this, getFaultStringName());
        if (reasonEl == null) {
            return null;
        }
        return SAAJUtils.getElementContent(SAAJUtils.getChildElement(reasonEl, SOAP12Constants.FAULT_REASON_TEXT));
    }

    protected Name getFaultCodeName() {
        return SOAP12Constants.FAULT_CODE;
    }

    protected Name getFaultStringName() {
        return SOAP12Constants.FAULT_REASON;
    }

    protected Name getFaultActorName() {
        return SOAP12Constants.FAULT_ROLE;
    }

    protected Name getDetailName() {
        return SOAP12Constants.DETAIL;
    }

    protected SOAPElementImpl newDetail() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.DETAIL);
    }

    /**
     * Returns the Value child of Code, or null.
     */
    private SOAPElement getFaultCodeValueElement() {
        SOAPElement codeEl = getFaultCodeElement();
        if (codeEl == null) {
            return null;
        }
        return SAAJUtils.getChildElement(codeEl, SOAP12Constants.FAULT_CODE_VALUE);
    }

    /**
     * Returns the child of the given name emptied, or a new one when there is none.
     */
    private SOAPElement childToFill(Name name) throws SOAPException {
        SOAPElement el = SAAJUtils.getChildElement(this, name);
        if (el == null) {
            el = addChildElement(name);
        } else {
            SAAJUtils.removeAllChildren(el);
        }
        return el;
    }
}
