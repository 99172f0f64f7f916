package org.ixretia.uddi.client.util;

/**
 * String functions of the registry structures.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * xsd whitespace collapse: tabs and line ends become spaces, runs of spaces become one and
     * leading and trailing spaces go. A null stays null.
     */
    public static String whitespaceCollapse(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer result = new StringBuffer(value.length());
        boolean space = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                space = result.length() > 0;
            } else {
                if (space) {
                    result.append(' ');
                    space = false;
                }
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Replaces the first occurrence of what (taken literally) by with.
     */
    public static String replaceFirst(String value, String what, String with) {
        int i = value.indexOf(what);
        if (i < 0) {
            return value;
        }
        return value.substring(0, i) + with + value.substring(i + what.length());
    }

    /**
     * Replaces the last occurrence of what (taken literally) by with.
     */
    public static String replaceLast(String value, String what, String with) {
        int i = value.lastIndexOf(what);
        if (i < 0) {
            return value;
        }
        return value.substring(0, i) + with + value.substring(i + what.length());
    }

    /**
     * Tells whether the value is a UDDI v3 key: a URI of the uddi: scheme, or a v2 key of the
     * uuid: scheme, with no whitespace.
     */
    public static boolean isKey(String value) {
        if (value == null || value.length() < 6) {
            return false;
        }
        String scheme = value.substring(0, 5).toLowerCase();
        if (!scheme.equals("uddi:") && !scheme.equals("uuid:")) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the value is a UUID: hexadecimal digits in groups of 8, 4, 4, 4 and 12
     * separated by dashes.
     */
    public static boolean isUUID(String value) {
        if (value == null || value.length() != 36) {
            return false;
        }
        for (int i = 0; i < 36; i++) {
            char c = value.charAt(i);
            if (i == 8 || i == 13 || i == 18 || i == 23) {
                if (c != '-') {
                    return false;
                }
            } else if (Character.digit(c, 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the value is a UDDI v1/v2 tModel key: uuid: and a UUID.
     */
    public static boolean isUUIDKey(String value) {
        return value != null && value.length() == 41 && value.substring(0, 5).equalsIgnoreCase("uuid:")
               && isUUID(value.substring(5));
    }
}
