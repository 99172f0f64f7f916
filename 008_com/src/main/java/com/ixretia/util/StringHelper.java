package com.ixretia.util;

/**
 * String replacement helpers that take the searched text literally (not as a regular
 * expression).
 */
public class StringHelper {

    private StringHelper() {
    }

    /**
     * Replaces the first occurrence of what in s by with; s is returned unchanged when what does
     * not occur.
     */
    public static String replaceFirst(String s, String what, String with) {
        int i = s.indexOf(what);
        if (i < 0) {
            return s;
        }
        return s.substring(0, i) + with + s.substring(i + what.length());
    }

    /**
     * Replaces the last occurrence of what in s by with; s is returned unchanged when what does
     * not occur.
     */
    public static String replaceLast(String s, String what, String with) {
        int i = s.lastIndexOf(what);
        if (i < 0) {
            return s;
        }
        return s.substring(0, i) + with + s.substring(i + what.length());
    }
}
