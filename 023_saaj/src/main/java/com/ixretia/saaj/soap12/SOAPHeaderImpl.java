package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;

/**
 * SOAP 1.2 header; its header blocks are taken from SAAJNodePool.
 */
public class SOAPHeaderImpl extends com.ixretia.saaj.soap.SOAPHeaderImpl {

    protected SOAPElementImpl newHeaderElement() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.HEADER_ELEMENT);
    }
}
