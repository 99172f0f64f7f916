package org.garnetor.xml.security;

import java.security.cert.Certificate;

/**
 * A key content that carries certificates (X509Data, a license).
 */
public interface CertificateContent {

    /**
     * Returns the certificates of the content, or null when it has none.
     */
    public Certificate[] getCertificates();
}
