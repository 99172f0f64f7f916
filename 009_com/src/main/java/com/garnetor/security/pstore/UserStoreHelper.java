/*
 * Tells whether a user in a UserStore is bound to a given certificate, matching it against the
 * user's stored X509Certificate property and then each entry of the X509CertificateChain property.
 * Certificate comparison is delegated to CertUtilBase.
 */
package com.garnetor.security.pstore;

import com.garnetor.security.util.CertUtilBase;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;

public class UserStoreHelper {
    /**
     * returns true if exists user with specific certificate
     */
    public static boolean hasUser(UserStore userdb, String user, Certificate cert) {
        // A null certificate never matches, so no store lookup is made.
        if (cert == null) {
            return false;
        }

        Map params = null;

        try {
            params = userdb.getUserProperties(user);
        } catch (UserStoreException e) {
            // A store failure counts as "no such user" rather than propagating.
            return false;
        }

        if (params == null) {
            return false;
        }

        X509Certificate crt = (X509Certificate) params.get("X509Certificate");

        if (crt != null && compareCert(crt, cert)) {
            return true;
        }

        // The chain is checked only when the single certificate is absent or differs.
        X509Certificate[] certs = (X509Certificate[]) params.get("X509CertificateChain");

        if (certs == null) {
            return false;
        }

        for (int j = 0; j < certs.length; j++) {
            if (compareCert(certs[j], cert)) {
                return true;
            }
        }

        return false;
    }

    /**
     * compare two certificates
     */
    public static boolean compareCert(Certificate cert1, Certificate cert2) {
        return CertUtilBase.compareCert(cert1, cert2);
    }
}
