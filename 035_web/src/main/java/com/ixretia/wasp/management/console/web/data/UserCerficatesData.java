package com.ixretia.wasp.management.console.web.data;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * A certificate of a key's chain, and whether the store trusts it (holds it as a trusted
 * certificate under its subject's name).
 */
public class UserCerficatesData implements Serializable {

    private X509Certificate certificate;
    private boolean trusted;

    public UserCerficatesData(X509Certificate certificate, boolean trusted) {
        this.certificate = certificate;
        this.trusted = trusted;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
