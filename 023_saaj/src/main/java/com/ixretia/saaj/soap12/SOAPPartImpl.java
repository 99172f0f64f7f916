package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap12.common.SOAP12Constants;
import com.ixretia.saaj.soap12.pools.SAAJNodePool;

import javax.xml.soap.Name;

/**
 * SOAP part of a SOAP 1.2 message. Envelope and body names come from SOAP12Constants and the
 * envelope from SAAJNodePool; the content type is application/soap+xml.
 */
public class SOAPPartImpl extends com.ixretia.saaj.soap.SOAPPartImpl {

    /**
     * The SOAP 1.2 media type.
     */
    public static final String SOAP12_CONTENT_TYPE = "application/soap+xml";

    protected Name getEnvelopeName() {
        return SOAP12Constants.ENVELOPE;
    }

    protected SOAPElementImpl newEnvelope() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.ENVELOPE);
    }

    public Name getBodyName() {
        return SOAP12Constants.BODY;
    }

    /**
     * In DIME the envelope namespace names the type, as for SOAP 1.1; otherwise the SOAP 1.2
     * media type is used.
     */
    protected String getSOAPContentType(String attachmentType) {
        if ("application/dime".equals(attachmentType)) {
            return SOAP12Constants.ENVELOPE_NS;
        }
        return SOAP12_CONTENT_TYPE;
    }
}
