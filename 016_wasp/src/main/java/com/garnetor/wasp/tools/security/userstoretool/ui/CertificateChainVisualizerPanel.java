package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;

import java.io.File;
import java.security.cert.Certificate;

/**
 * Shows a certificate chain (a user's X509CertificateChain property or a trusted certificate
 * entry) and loads one from a file of certificates.
 */
public class CertificateChainVisualizerPanel extends ValueViewPanel {

    public CertificateChainVisualizerPanel() {
        super("Certificate Chain Details");
    }

    protected Object read(File file) throws Exception {
        return CertificateHelper.deserializeCertificateChain(file.getAbsolutePath());
    }

    protected String describe(Object value) {
        return CertificateHelper.getCertificateChainDescription((Certificate[]) value);
    }
}
