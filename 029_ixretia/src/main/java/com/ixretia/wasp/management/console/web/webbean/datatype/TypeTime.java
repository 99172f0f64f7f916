/*
 * Formats a millisecond count: below 1000 as milliseconds, otherwise as seconds with three
 * decimals.
 */
package com.ixretia.wasp.management.console.web.webbean.datatype;

import com.ixretia.web.webbean.datatype.TypeString;

/**
 * A duration in milliseconds: "850 ms", "12.345 s".
 */
public class TypeTime extends TypeString {

    public String format(long millis) {
        if (millis < 1000) {
            return millis + " ms";
        }
        long s = millis / 1000;
        long ms = millis % 1000;
        // Adding 1000 pads the remainder to three digits: 1005 gives s=1 and ms=5, and
        // "1005".substring(1) is "005", so the result is "1.005 s".
        String frac = String.valueOf(1000 + ms).substring(1);
        return s + "." + frac + " s";
    }

    public String objectToWeb(Object obj) {
        if (obj instanceof Number) {
            return format(((Number) obj).longValue());
        }
        return super.objectToWeb(obj);
    }
}
