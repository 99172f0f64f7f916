package com.ixretia.wasp.security.secext.signature;

import java.util.Set;

/**
 * What a signature reference gives after its transforms; the XML security library holds it.
 */
public class XMLSignatureInput {

    private org.apache.xml.security.signature.XMLSignatureInput delegate;

    XMLSignatureInput(org.apache.xml.security.signature.XMLSignatureInput delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the nodes (octets are parsed to nodes first).
     */
    public Set getNodeSet() throws Exception {
        return delegate.getNodeSet();
    }
}
