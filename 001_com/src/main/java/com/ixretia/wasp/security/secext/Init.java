package com.ixretia.wasp.security.secext;

import com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod;

/**
 * Sets up the XML security layer once: the XML security library (canonicalizers, transforms,
 * signature algorithms, key resolvers) and the encryption algorithms of the product.
 */
public class Init {

    private static boolean initialized = false;

    private Init() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        org.apache.xml.security.Init.init();
        EncryptionMethod.register("http://www.w3.org/2001/04/xmlenc#tripledes-cbc",
            "com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE.BlockEncryptionImpl_TRIPLEDES_SunJCE");
        EncryptionMethod.register("http://www.w3.org/2001/04/xmlenc#rsa-1_5",
            "com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE.KeyTransportImpl_RSAPKCS15_Wasp");
    }
}
