package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;

import javax.xml.soap.Name;

/**
 * SOAP 1.2 fault. Code, Reason, Role and Detail take the places of the SOAP 1.1 faultcode,
 * faultstring, faultactor and detail; the detail is taken from SAAJNodePool.
 */
public class SOAPFaultImpl extends com.ixretia.saaj.soap.SOAPFaultImpl {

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
}
