package com.garnetor.util;

import java.io.UnsupportedEncodingException;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Base64 encoding and decoding of byte arrays; the work is done by {@link org.garnetor.util.Base64}.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Encodes data; with lineBreaks the output is cut into CRLF-ended lines of 76 characters.
     */
    public static byte[] encode(byte[] data, boolean lineBreaks) {
        return org.garnetor.util.Base64.encode(data, lineBreaks);
    }

    /**
     * Encodes data in CRLF-ended lines of 76 characters.
     */
    public static byte[] encode(byte[] data) {
        return org.garnetor.util.Base64.encode(data, true);
    }

    /**
     * Encodes data as text; with lineBreaks the text is cut into CRLF-ended lines of 76
     * characters.
     */
    public static String encodeToString(byte[] data, boolean lineBreaks) {
        try {
            return new String(encode(data, lineBreaks), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Decodes Base64 bytes; line breaks and other characters outside the alphabet are skipped.
     */
    public static byte[] decode(byte[] encoded) {
        return org.garnetor.util.Base64.decode(encoded);
    }
}
