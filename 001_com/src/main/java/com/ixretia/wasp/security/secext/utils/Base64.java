package com.ixretia.wasp.security.secext.utils;

import com.ixretia.wasp.security.secext.exceptions.Base64DecodingException;

import org.w3c.dom.Element;

/**
 * Base64 of the XML security layer; the XML security library does the work.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Encodes in lines of 76 characters.
     */
    public static String encode(byte[] binaryData) {
        return org.apache.xml.security.utils.XMLUtils.encodeToString(binaryData);
    }

    /**
     * Encodes in lines of the given length; a length below 4 (e.g. -1) gives one line.
     */
    public static String encode(byte[] binaryData, int length) {
        if (length < 4) {
            return java.util.Base64.getEncoder().encodeToString(binaryData);
        }
        return org.apache.xml.security.utils.Base64.encode(binaryData, length);
    }

    public static byte[] decode(String encoded) throws Base64DecodingException {
        try {
            return org.apache.xml.security.utils.XMLUtils.decode(encoded);
        } catch (RuntimeException e) {
            throw new Base64DecodingException("Invalid Base64 data", e);
        }
    }

    public static byte[] decode(byte[] encoded) throws Base64DecodingException {
        try {
            return org.apache.xml.security.utils.XMLUtils.decode(encoded);
        } catch (RuntimeException e) {
            throw new Base64DecodingException("Invalid Base64 data", e);
        }
    }

    /**
     * Decodes the text of the element.
     */
    public static byte[] decode(Element element) throws Base64DecodingException {
        return decode(XMLUtils.getFullTextChildrenFromElement(element));
    }
}
