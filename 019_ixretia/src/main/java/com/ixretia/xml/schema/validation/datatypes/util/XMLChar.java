package com.ixretia.xml.schema.validation.datatypes.util;

/**
 * Character classes of the XML specification, as far as the datatypes need them.
 */
public class XMLChar {

    private XMLChar() {
    }

    /**
     * Tells whether the character is XML whitespace (space, tab, carriage return, line feed).
     */
    public static boolean isSpace(int c) {
        return c == 0x20 || c == 0x9 || c == 0xD || c == 0xA;
    }

    /**
     * Tells whether the character may start an XML name without colons.
     */
    public static boolean isNCNameStart(int c) {
        return c == '_' || Character.isLetter((char) c) || (c >= 0x2070 && c <= 0x218F && Character.isLetterOrDigit((char) c));
    }

    /**
     * Tells whether the character may occur in an XML name without colons.
     */
    public static boolean isNCName(int c) {
        if (isNCNameStart(c) || c == '-' || c == '.' || Character.isDigit((char) c) || c == 0xB7) {
            return true;
        }
        int type = Character.getType((char) c);
        return type == Character.COMBINING_SPACING_MARK || type == Character.NON_SPACING_MARK
            || type == Character.ENCLOSING_MARK || type == Character.MODIFIER_LETTER;
    }

    /**
     * Tells whether the character may occur in an XML name.
     */
    public static boolean isName(int c) {
        return c == ':' || isNCName(c);
    }

    /**
     * Tells whether the string is an XML name without colons (NCName).
     */
    public static boolean isValidNCName(String s) {
        if (s == null || s.length() == 0 || !isNCNameStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!isNCName(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the string is an XML name.
     */
    public static boolean isValidName(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        char first = s.charAt(0);
        if (first != ':' && !isNCNameStart(first)) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!isName(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the string is a name token (NMTOKEN).
     */
    public static boolean isValidNmtoken(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!isName(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
