package com.ixretia.wasp.security.secext.utils;

import java.security.SecureRandom;

/**
 * The random generator of the XML security layer (keys, IVs, padding), one for the process.
 */
public class PRNG {

    private static PRNG instance;

    private SecureRandom secureRandom = new SecureRandom();

    private PRNG() {
    }

    public static synchronized PRNG getInstance() {
        if (instance == null) {
            instance = new PRNG();
        }
        return instance;
    }

    public SecureRandom getSecureRandom() {
        return secureRandom;
    }
}
