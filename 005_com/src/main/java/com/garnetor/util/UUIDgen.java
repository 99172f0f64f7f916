package com.garnetor.util;

import java.security.SecureRandom;

/**
 * Generator of random (version 4) UUIDs in the usual 36-character text form,
 * e.g. "3f2504e0-4f89-41d3-9a0c-0305e82c3301".
 */
public class UUIDgen {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final SecureRandom random = new SecureRandom();

    /**
     * Returns a new random UUID as lowercase text.
     */
    public String uuidgen() {
        byte[] b = new byte[16];
        synchronized (random) {
            random.nextBytes(b);
        }
        b[6] = (byte) ((b[6] & 0x0f) | 0x40); // version 4
        b[8] = (byte) ((b[8] & 0x3f) | 0x80); // IETF variant
        StringBuffer sb = new StringBuffer(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(HEX[(b[i] >> 4) & 0x0f]);
            sb.append(HEX[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
