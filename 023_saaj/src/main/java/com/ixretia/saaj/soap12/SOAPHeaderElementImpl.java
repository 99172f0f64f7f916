package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap12.common.SOAP12Constants;

import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Name;

import org.garnetor.xmlrpc.Constants;

/**
 * SOAP 1.2 header block: mustUnderstand and role are in the SOAP 1.2 envelope namespace,
 * mustUnderstand is an xs:boolean, and the "next" role has the SOAP 1.2 URI.
 */
public class SOAPHeaderElementImpl extends com.ixretia.saaj.soap.SOAPHeaderElementImpl {

    protected Name getMUName() {
        return SOAP12Constants.MUST_UNDERSTAND;
    }

    protected Name getActorName() {
        return SOAP12Constants.ROLE;
    }

    protected String getActorNextURI() {
        return Constants.URI_SOAP12_ACTOR_NEXT;
    }

    /**
     * Accepts the xs:boolean values "true", "false", "1" and "0"; any other value is a sender
     * fault.
     */
    protected void checkMUValue(String muValue) {
        if (!"true".equals(muValue) && !"false".equals(muValue) && !"1".equals(muValue) && !"0".equals(muValue)) {
            throw new SOAPFaultException(Constants.CLIENT_FAULT_CODE,
                    "'mustUnderstand' attribute of SOAP header block cannot have value:" + muValue, null, null);
        }
    }

    protected String getMustUnderstandTrue() {
        return "true";
    }

    protected String getMustUnderstandFalse() {
        return "false";
    }
}
