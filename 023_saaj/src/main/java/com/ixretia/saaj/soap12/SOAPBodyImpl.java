package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;

import javax.xml.soap.Name;

/**
 * SOAP 1.2 body. The fault name comes from SOAP12Constants and faults from SAAJNodePool.
 */
public class SOAPBodyImpl extends com.ixretia.saaj.soap.SOAPBodyImpl {

    protected Name getFaultName() {
        return SOAP12Constants.FAULT;
    }

    protected SOAPElementImpl newFault() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.FAULT);
    }
}
