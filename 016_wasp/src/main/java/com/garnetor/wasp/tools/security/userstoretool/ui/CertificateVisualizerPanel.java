package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;

import java.io.File;
import java.security.cert.Certificate;

/**
 * Shows an X509Certificate property and loads one from a certificate file (DER or PEM).
 */
public class CertificateVisualizerPanel extends ValueViewPanel {

    public CertificateVisualizerPanel() {
        super("Certificate Property Details");
    }

    protected Object read(File file) throws Exception {
        return CertificateHelper.deserializeCertificate(file.getAbsolutePath());
    }

    protected String describe(Object value) {
        return CertificateHelper.getCertificateDescription((Certificate) value);
    }
}
