package com.ixretia.wasp.security.secext.utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Checks that a certificate is valid now (its validity period); trust is checked apart.
 */
public class X509CertificateValidator {

    private X509CertificateValidator() {
    }

    public static void validate(X509Certificate certificate) throws CertificateException {
        certificate.checkValidity();
    }
}
