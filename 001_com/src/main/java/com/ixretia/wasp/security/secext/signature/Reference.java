/*
 * Reads one ds:Reference of a signature through the library object it wraps; SignedInfo.item
 * creates it, hence the package-private constructor. Library results are turned into this layer's
 * types, and null stays null.
 */
package com.ixretia.wasp.security.secext.signature;

import com.ixretia.wasp.security.secext.algorithms.MessageDigestAlgorithm;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.transforms.Transforms;

/**
 * A ds:Reference of a signature.
 */
public class Reference {

    private org.apache.xml.security.signature.Reference delegate;

    Reference(org.apache.xml.security.signature.Reference delegate) {
        this.delegate = delegate;
    }

    public String getURI() {
        return delegate.getURI();
    }

    public MessageDigestAlgorithm getMessageDigestAlgorithm() throws XMLSignatureException {
        try {
            org.apache.xml.security.algorithms.MessageDigestAlgorithm mda = delegate.getMessageDigestAlgorithm();
            // The algorithm is rebuilt from its URI, so callers get this layer's type rather than
            // the library's.
            return mda == null ? null : new MessageDigestAlgorithm(mda.getAlgorithmURI());
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(e);
        }
    }

    /**
     * Returns the transforms, or null when the reference has none.
     */
    public Transforms getTransforms() throws XMLSecurityException {
        // Any exception, not only the library's, is wrapped as a plain XMLSecurityException, whose
        // message comes from the cause.
        try {
            org.apache.xml.security.transforms.Transforms t = delegate.getTransforms();
            return t == null ? null : new Transforms(t);
        } catch (Exception e) {
            throw new XMLSecurityException(e);
        }
    }
}
