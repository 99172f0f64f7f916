package com.ixretia.wasp.security.secext.utils;

/**
 * Normalizes distinguished names (RFC 2253) so that equal names compare equal; the XML security
 * library does the work.
 */
public class RFC2253Parser {

    private RFC2253Parser() {
    }

    public static String normalize(String dn) {
        return org.apache.xml.security.utils.RFC2253Parser.normalize(dn);
    }
}
