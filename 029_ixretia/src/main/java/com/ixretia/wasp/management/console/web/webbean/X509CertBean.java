/*
 * Exposes a list of certificates as one group per certificate. Each group holds the subject,
 * issuer, serial number and validity dates of an X.509 certificate, or just the type for any other
 * kind. The array is set before initialization; initializeBean rebuilds all groups from it and
 * then runs the superclass initialization.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Certificates (a chain, or the content of an uploaded file): subject, issuer, serial number
 * and validity of each X.509 certificate.
 */
public class X509CertBean extends WebBeanImpl {

    /**
     * Never null: it starts empty and the setter replaces null with an empty array, so the loop
     * needs no null check.
     */
    private Certificate[] certificates = new Certificate[0];

    public X509CertBean(Context context) {
        super(context);
        setName("x509Certificates");
    }

    public void setX509Certificates(Certificate[] certificates) {
        this.certificates = certificates == null ? new Certificate[0] : certificates;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        // The helper add reads this field when it creates its values, so it must be set before the
        // loop.
        this.context = context;
        childList.clear();
        for (int i = 0; i < certificates.length; i++) {
            Group g = new Group(context);
            // Group names follow the array index, e.g. certificate0 and certificate1 for a chain
            // of two.
            g.setName("certificate" + i);
            g.setCaption("ITM_CertificateName");
            addWebBean(g);
            if (certificates[i] instanceof X509Certificate) {
                X509Certificate c = (X509Certificate) certificates[i];
                add(g, "subject", "ITM_CertificateName", c.getSubjectDN().getName());
                add(g, "issuer", "Issuer", c.getIssuerDN().getName());
                add(g, "serialNumber", "Serial number", c.getSerialNumber().toString());
                add(g, "notBefore", "ITM_CertificateNotBefore", String.valueOf(c.getNotBefore()));
                add(g, "notAfter", "ITM_CertificateNotAfter", String.valueOf(c.getNotAfter()));
            } else {
                add(g, "type", "ITM_Format", certificates[i].getType());
            }
        }
        super.initializeBean(context, obj);
    }

    private void add(Group g, String name, String caption, String value) {
        WebBeanValue v = new WebBeanValue(context);
        v.setName(name);
        v.setCaption(caption);
        v.setValue(value);
        g.addWebBean(v);
    }
}
