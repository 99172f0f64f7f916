package com.ixretia.wasp.security.secext.c14n;

import org.w3c.dom.Node;

/**
 * A canonicalization algorithm chosen by its URI; the XML security library does the work.
 */
public class Canonicalizer {

    private org.apache.xml.security.c14n.Canonicalizer delegate;

    private Canonicalizer(org.apache.xml.security.c14n.Canonicalizer delegate) {
        this.delegate = delegate;
    }

    public static Canonicalizer getInstance(String algorithmURI) throws InvalidCanonicalizerException {
        com.ixretia.wasp.security.secext.Init.init();
        try {
            return new Canonicalizer(org.apache.xml.security.c14n.Canonicalizer.getInstance(algorithmURI));
        } catch (org.apache.xml.security.c14n.InvalidCanonicalizerException e) {
            throw new InvalidCanonicalizerException(e);
        }
    }

    /**
     * Returns the canonical form of the node and its descendants.
     */
    public byte[] canonicalizeSubtree(Node node) throws CanonicalizationException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            delegate.canonicalizeSubtree(node, out);
            return out.toByteArray();
        } catch (org.apache.xml.security.c14n.CanonicalizationException e) {
            throw new CanonicalizationException(e);
        }
    }
}
