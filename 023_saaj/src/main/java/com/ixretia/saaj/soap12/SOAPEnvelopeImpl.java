package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;

import javax.xml.soap.Name;

/**
 * SOAP 1.2 envelope. Header and body names come from SOAP12Constants; the body and header are
 * taken from SAAJNodePool.
 */
public class SOAPEnvelopeImpl extends com.ixretia.saaj.soap.SOAPEnvelopeImpl {

    protected Name getHeaderName() {
        return SOAP12Constants.HEADER;
    }

    protected Name getBodyName() {
        return SOAP12Constants.BODY;
    }

    protected SOAPElementImpl newBody() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.BODY);
    }

    protected SOAPElementImpl newHeader() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.HEADER);
    }
}
