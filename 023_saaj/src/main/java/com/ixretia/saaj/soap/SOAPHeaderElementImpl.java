/*
 * Represents a single SOAP 1.1 header block and reads and writes its actor and mustUnderstand
 * attributes by the constant attribute names. Setters remove the old attribute and then add one
 * with a cloned name, turning `SOAPException` into an unchecked wrapper. `getMustUnderstand`
 * validates the stored value first.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;

import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.Constants;

public class SOAPHeaderElementImpl extends SOAPElementImpl
        implements SOAPHeaderElement {

    

    public void setActor(String actorURI) {
        try {
            // Removing first keeps at most one actor attribute on the element.
            removeAttribute(getActorName());
            addAttribute((Name) ((NameImpl)getActorName()).clone(), actorURI);
        } catch (SOAPException ex) {
            throw new RuntimeWrappedException(ex);
        }
    }

    /** Getter for actor attribute.
     * When actor attribute is not present the value of getDefaultActor() is returned.
     * @return actor URI
     */
    public String getActor() {
        // Here the default actor is null, so a header block without an actor attribute reports
        // null.
        String actor = getAttributeValue(getActorName());
        if (actor==null) actor = getDefaultActor();
        return actor;
    }

    public void setMustUnderstand(boolean mustUnderstand) {
        try {
            removeAttribute(getMUName());
            // `true` writes `"1"` and `false` writes `"0"`, the only two values that
            // `checkMUValue` accepts.
            addAttribute((Name) ((NameImpl)getMUName()).clone(),
                    mustUnderstand?getMustUnderstandTrue():getMustUnderstandFalse());
        } catch (SOAPException ex) {
            throw new RuntimeWrappedException(ex);
        }
    }

    public boolean getMustUnderstand() {
        String muValue = getAttributeValue(getMUName());
        // A missing attribute means false. `"1"` gives true, `"0"` gives false, and a value such
        // as `"true"` throws a client `SOAPFaultException` from `checkMUValue`.
        if (muValue != null) {
            checkMUValue(muValue);
            if (muValue.equals("1") || muValue.equals(getMustUnderstandTrue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects mustUnderstand values other than "0" and "1" with a client fault.
     * @param muValue mustUnderstand attribute value
     */
    protected void checkMUValue(String muValue) {
        if(!"1".equals(muValue) && !"0".equals(muValue)){
               throw new SOAPFaultException(Constants.CLIENT_FAULT_CODE,
                 "\'mustUnderstand\' attribute of SOAP header block cannot have value:"+muValue, null,null);
        }
    }

    protected Name getMUName() {
        return SOAP11Constants.MUST_UNDERSTAND;
    }

    protected Name getActorName() {
        return SOAP11Constants.ACTOR;
    }

    protected String getActorNextURI() {
        return "http://schemas.xmlsoap.org/soap/actor/next";
    }

    protected String getDefaultActor() {
        return null;
    }

    protected String getMustUnderstandTrue(){
        return "1";
    }

    protected String getMustUnderstandFalse() {
        return "0";
    }
}
