package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.Version;

/**
 * Dotted version such as "4.7.1". Versions compare part by part: parts made of digits compare as
 * numbers, other parts as text, and a missing part counts as 0, so "1.0" equals "1".
 */
public class VersionImpl implements Version {

    private String version;

    /**
     * Creates a version from its text; null is kept as the empty version.
     */
    public VersionImpl(String version) {
        this.version = (version == null) ? "" : version.trim();
    }

    public String getVersionString() {
        return version;
    }

    /**
     * Returns true when the given version is the same as or newer than this one, i.e. it
     * satisfies this version taken as a requirement. A null version never does.
     */
    public boolean greaterOrEqualThan(Version other) {
        if (other == null) {
            return false;
        }
        return compare(other.getVersionString(), version) >= 0;
    }

    /**
     * Compares two dotted versions; negative, zero or positive as a is lower, equal or higher.
     */
    private static int compare(String a, String b) {
        String[] pa = split(a);
        String[] pb = split(b);
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = (i < pa.length) ? pa[i] : "0";
            String y = (i < pb.length) ? pb[i] : "0";
            int c;
            if (isNumber(x) && isNumber(y)) {
                c = compareNumbers(x, y);
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String[] split(String v) {
        if (v == null || v.length() == 0) {
            return new String[0];
        }
        return v.split("\\.");
    }

    private static boolean isNumber(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares digit strings of any length without overflow.
     */
    private static int compareNumbers(String x, String y) {
        x = stripZeros(x);
        y = stripZeros(y);
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        return x.compareTo(y);
    }

    private static String stripZeros(String s) {
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    public String toString() {
        return version;
    }
}
